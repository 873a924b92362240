/*
 * A configuration section with no fields of its own. Its parcel creator is an EmptySectionCreator
 * built from the no-argument constructor.
 */
package com.brivedex.androidapp.features.configuration.model.thirdparies

import com.brivedex.androidapp.features.configuration.model.EmptySection
import com.brivedex.androidapp.features.configuration.model.EmptySectionCreator

class FentenoConfiguration : EmptySection() {
    companion object CREATOR : EmptySectionCreator<FentenoConfiguration>(::FentenoConfiguration) {
        override fun newArray(size: Int): Array<FentenoConfiguration?> = arrayOfNulls(size)
    }
}
