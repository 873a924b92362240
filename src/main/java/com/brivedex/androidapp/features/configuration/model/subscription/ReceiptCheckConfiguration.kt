/*
 * Field-less section of the subscription configuration, parcelled as nothing by EmptySection;
 * CREATOR's createFromParcel returns a fresh instance without reading.
 */
package com.brivedex.androidapp.features.configuration.model.subscription

import com.brivedex.androidapp.features.configuration.model.EmptySection
import com.brivedex.androidapp.features.configuration.model.EmptySectionCreator

class ReceiptCheckConfiguration : EmptySection() {
    companion object CREATOR : EmptySectionCreator<ReceiptCheckConfiguration>(::ReceiptCheckConfiguration) {
        override fun newArray(size: Int): Array<ReceiptCheckConfiguration?> = arrayOfNulls(size)
    }
}
