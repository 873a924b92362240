/*
 * Configuration section typed as an EmptySection: nothing goes into the parcel, and CREATOR
 * rebuilds it with the no-argument constructor.
 */
package com.brivedex.androidapp.features.configuration.model.application

import com.brivedex.androidapp.features.configuration.model.EmptySection
import com.brivedex.androidapp.features.configuration.model.EmptySectionCreator

class CacheConfiguration : EmptySection() {
    companion object CREATOR : EmptySectionCreator<CacheConfiguration>(::CacheConfiguration) {
        override fun newArray(size: Int): Array<CacheConfiguration?> = arrayOfNulls(size)
    }
}
