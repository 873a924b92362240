/*
 * Parcels as nothing through EmptySection; CREATOR builds a fresh instance and supplies newArray,
 * which EmptySectionCreator leaves abstract.
 */
package com.brivedex.androidapp.features.configuration.model.application

import com.brivedex.androidapp.features.configuration.model.EmptySection
import com.brivedex.androidapp.features.configuration.model.EmptySectionCreator

class IllustrationsConfiguration : EmptySection() {
    companion object CREATOR : EmptySectionCreator<IllustrationsConfiguration>(::IllustrationsConfiguration) {
        override fun newArray(size: Int): Array<IllustrationsConfiguration?> = arrayOfNulls(size)
    }
}
