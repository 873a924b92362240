package com.brivedex.androidapp.features.configuration.model.application

import com.brivedex.androidapp.features.configuration.model.EmptySection
import com.brivedex.androidapp.features.configuration.model.EmptySectionCreator

class VersionConfiguration : EmptySection() {
    companion object CREATOR : EmptySectionCreator<VersionConfiguration>(::VersionConfiguration) {
        override fun newArray(size: Int): Array<VersionConfiguration?> = arrayOfNulls(size)
    }
}
