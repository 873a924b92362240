package com.brivedex.androidapp.features.configuration.model

class PrefetchConfiguration : EmptySection() {
    companion object CREATOR : EmptySectionCreator<PrefetchConfiguration>(::PrefetchConfiguration) {
        override fun newArray(size: Int): Array<PrefetchConfiguration?> = arrayOfNulls(size)
    }
}
