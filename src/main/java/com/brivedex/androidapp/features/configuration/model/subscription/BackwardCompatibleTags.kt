/*
 * A field-less subscription section parcelled by EmptySection; createFromParcel reads nothing and
 * returns a new instance, and newArray fills nulls.
 */
package com.brivedex.androidapp.features.configuration.model.subscription

import com.brivedex.androidapp.features.configuration.model.EmptySection
import com.brivedex.androidapp.features.configuration.model.EmptySectionCreator

class BackwardCompatibleTags : EmptySection() {
    companion object CREATOR : EmptySectionCreator<BackwardCompatibleTags>(::BackwardCompatibleTags) {
        override fun newArray(size: Int): Array<BackwardCompatibleTags?> = arrayOfNulls(size)
    }
}
