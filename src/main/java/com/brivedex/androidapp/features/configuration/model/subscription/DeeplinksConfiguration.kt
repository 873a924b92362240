/*
 * Subscription section carrying no data: its parcel is empty, and CREATOR recreates it through the
 * constructor reference and sizes arrays with nulls.
 */
package com.brivedex.androidapp.features.configuration.model.subscription

import com.brivedex.androidapp.features.configuration.model.EmptySection
import com.brivedex.androidapp.features.configuration.model.EmptySectionCreator

class DeeplinksConfiguration : EmptySection() {
    companion object CREATOR : EmptySectionCreator<DeeplinksConfiguration>(::DeeplinksConfiguration) {
        override fun newArray(size: Int): Array<DeeplinksConfiguration?> = arrayOfNulls(size)
    }
}
