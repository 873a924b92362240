/*
 * A bottom-navigation tab that adds a content URL to the common tab fields, which it passes on to
 * the TabBarItem constructor. In a parcel it writes the base fields first and then the URL, and it
 * reads them back in that same order.
 */
package com.brivedex.androidapp.features.configuration.model.tabbar

import android.os.Parcel
import android.os.Parcelable
import com.brivedex.androidapp.features.configuration.model.application.Illustration
import com.brivedex.androidapp.features.configuration.model.application.NavigationConfiguration
import com.squareup.moshi.JsonClass
import fr.torralio.foundation.filters.StreamFilter

/**
 * A tab showing the web page at [contentUrl].
 */
@JsonClass(generateAdapter = true)
@Suppress("UNCHECKED_CAST")
class WebTabBarItem(
    override val type: TabType,
    override val id: String = "",
    override val tabTitle: String? = null,
    override val navigation: NavigationConfiguration? = null,
    override val tabIcon: Illustration? = null,
    override val analyticsIdentifier: String? = null,
    analyticsData: Map<String, Any?>? = null,
    override val displayedKey: String? = null,
    override val hash: String = "",
    override val parsingFilter: StreamFilter? = null,
    val contentUrl: String? = null,
) : TabBarItem(
    id, tabTitle, analyticsIdentifier, analyticsData as Map<String, Any>?, displayedKey, type, navigation, tabIcon, hash,
    parsingFilter,
) {

    /**
     * The URL must follow every base field. createFromParcel reads it only after
     * TabBarItem.CREATOR has consumed those fields, so changing the order on either side would
     * shift each string read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(contentUrl)
    }

    companion object CREATOR : Parcelable.Creator<WebTabBarItem> {
        /**
         * Reads the shared fields with the base creator, then the URL from the same parcel. A null
         * type falls back to WEB_VIEW.
         */
        override fun createFromParcel(parcel: Parcel): WebTabBarItem = TabBarItem.CREATOR.createFromParcel(parcel).run {
            WebTabBarItem(
                type ?: TabType.WEB_VIEW, id, tabTitle, navigation, tabIcon, analyticsIdentifier, analyticsData,
                displayedKey, hash, parsingFilter, parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<WebTabBarItem?> = arrayOfNulls(size)
    }
}
