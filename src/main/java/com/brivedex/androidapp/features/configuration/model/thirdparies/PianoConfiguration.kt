/*
 * A configuration section with no fields of its own. Its parcel creator is an EmptySectionCreator
 * made from the no-argument constructor.
 */
package com.brivedex.androidapp.features.configuration.model.thirdparies

import com.brivedex.androidapp.features.configuration.model.EmptySection
import com.brivedex.androidapp.features.configuration.model.EmptySectionCreator

class PianoConfiguration : EmptySection() {
    companion object CREATOR : EmptySectionCreator<PianoConfiguration>(::PianoConfiguration) {
        override fun newArray(size: Int): Array<PianoConfiguration?> = arrayOfNulls(size)
    }
}
