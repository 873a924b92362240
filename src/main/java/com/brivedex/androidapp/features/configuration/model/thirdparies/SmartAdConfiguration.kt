/*
 * A section of the configuration that has no fields. Its parcel creator is an EmptySectionCreator
 * given the no-argument constructor.
 */
package com.brivedex.androidapp.features.configuration.model.thirdparies

import com.brivedex.androidapp.features.configuration.model.EmptySection
import com.brivedex.androidapp.features.configuration.model.EmptySectionCreator

class SmartAdConfiguration : EmptySection() {
    companion object CREATOR : EmptySectionCreator<SmartAdConfiguration>(::SmartAdConfiguration) {
        override fun newArray(size: Int): Array<SmartAdConfiguration?> = arrayOfNulls(size)
    }
}
