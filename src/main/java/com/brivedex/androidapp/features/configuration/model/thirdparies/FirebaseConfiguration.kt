/*
 * A configuration section that holds no fields. It is parcelled by an EmptySectionCreator, which
 * is given the no-argument constructor to build instances.
 */
package com.brivedex.androidapp.features.configuration.model.thirdparies

import com.brivedex.androidapp.features.configuration.model.EmptySection
import com.brivedex.androidapp.features.configuration.model.EmptySectionCreator

class FirebaseConfiguration : EmptySection() {
    companion object CREATOR : EmptySectionCreator<FirebaseConfiguration>(::FirebaseConfiguration) {
        override fun newArray(size: Int): Array<FirebaseConfiguration?> = arrayOfNulls(size)
    }
}
