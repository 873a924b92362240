package com.brivedex.androidapp.features.configuration.model.tabbar

import android.os.Parcelable
import fr.torralio.foundation.filters.StreamFilter

/**
 * A page of a pager tab; [PagerItemAdapter] builds the kind its type names.
 */
abstract class PagerItem(
    open val type: PagerItemType?,
    open val id: String,
    open val title: String,
    open val parsingFilter: StreamFilter?,
) : Parcelable {
    override fun describeContents(): Int = 0
}
