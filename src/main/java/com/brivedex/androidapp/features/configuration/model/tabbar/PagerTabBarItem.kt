/*
 * Models a tab holding a list of pages, with a generated JSON adapter; pages parse through
 * PagerItemAdapter's list adapter when its factory is registered. Parceling appends the pages
 * after the base TabBarItem fields. Reading takes the base fields from TabBarItem.CREATOR before
 * the list.
 */
package com.brivedex.androidapp.features.configuration.model.tabbar

import android.os.Parcel
import android.os.Parcelable
import com.brivedex.androidapp.features.configuration.model.application.Illustration
import com.brivedex.androidapp.features.configuration.model.application.NavigationConfiguration
import com.squareup.moshi.JsonClass
import fr.torralio.foundation.filters.StreamFilter

/**
 * A tab showing a pager of [pages]: the pager, kiosk and account tabs.
 */
@JsonClass(generateAdapter = true)
class PagerTabBarItem(
    override val type: TabType,
    override val id: String = "",
    override val tabTitle: String? = null,
    override val tabIcon: Illustration? = null,
    override val navigation: NavigationConfiguration? = null,
    override val analyticsIdentifier: String? = null,
    override val analyticsData: Map<String, Any>? = null,
    override val displayedKey: String? = null,
    override val hash: String = "",
    override val parsingFilter: StreamFilter? = null,
    val pages: List<PagerItem>? = null,
) : TabBarItem(id, tabTitle, analyticsIdentifier, analyticsData, displayedKey, type, navigation, tabIcon, hash, parsingFilter) {

    /** The tab's fields, then its pages with their classes. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // writeList stores each page with its class name, and a null list as a length of -1, which
        // readArrayList returns as null.
        parcel.writeList(pages)
    }

    companion object CREATOR : Parcelable.Creator<PagerTabBarItem> {
        /**
         * readArrayList(ClassLoader) is deprecated on newer API levels, and its untyped list is
         * cast to List<PagerItem>.
         */
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        override fun createFromParcel(parcel: Parcel): PagerTabBarItem = TabBarItem.CREATOR.createFromParcel(parcel).run {
            // A missing type falls back to PAGER, and the PagerItem class loader resolves each
            // page's class.
            PagerTabBarItem(
                type ?: TabType.PAGER, id, tabTitle, tabIcon, navigation, analyticsIdentifier, analyticsData,
                displayedKey, hash, parsingFilter,
                parcel.readArrayList(PagerItem::class.java.classLoader) as List<PagerItem>?,
            )
        }

        override fun newArray(size: Int): Array<PagerTabBarItem?> = arrayOfNulls(size)
    }
}
