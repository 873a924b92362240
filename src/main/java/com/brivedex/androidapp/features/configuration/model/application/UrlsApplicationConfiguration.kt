/*
 * Configuration section with no fields: EmptySection writes nothing, and CREATOR, which must
 * implement newArray itself, recreates it by constructor.
 */
package com.brivedex.androidapp.features.configuration.model.application

import com.brivedex.androidapp.features.configuration.model.EmptySection
import com.brivedex.androidapp.features.configuration.model.EmptySectionCreator

class UrlsApplicationConfiguration : EmptySection() {
    companion object CREATOR : EmptySectionCreator<UrlsApplicationConfiguration>(::UrlsApplicationConfiguration) {
        override fun newArray(size: Int): Array<UrlsApplicationConfiguration?> = arrayOfNulls(size)
    }
}
