/*
 * Models the settings tab, a TabBarItem with one extra field, contentUrl, read from JSON under
 * "content_url". Its parcel layout holds the base TabBarItem fields first and contentUrl last.
 * Reading reuses TabBarItem.CREATOR for the base fields and then reads the trailing string.
 */
package com.brivedex.androidapp.features.configuration.model.tabbar

import android.os.Parcel
import android.os.Parcelable
import com.brivedex.androidapp.features.configuration.model.application.Illustration
import com.brivedex.androidapp.features.configuration.model.application.NavigationConfiguration
import com.squareup.moshi.Json
import fr.torralio.foundation.filters.StreamFilter

/**
 * The settings tab: the menu, with its search, and the web page at [contentUrl].
 */
class MenuTabBarItem(
    @Json(name = "type") override val type: TabType,
    @Json(name = "id") override val id: String = "",
    @Json(name = "tab_title") override val tabTitle: String? = null,
    @Json(name = "navigation") override val navigation: NavigationConfiguration? = null,
    @Json(name = "tab_icon") override val tabIcon: Illustration? = null,
    @Json(name = "analytics_identifier") override val analyticsIdentifier: String? = null,
    @Json(name = "analytics_data") override val analyticsData: Map<String, Any>? = null,
    @Json(name = "displayed_key") override val displayedKey: String? = null,
    @Json(name = "hash") override val hash: String = "",
    @Json(name = "parsing_filter") override val parsingFilter: StreamFilter? = null,
    @Json(name = "content_url") val contentUrl: String? = null,
) : TabBarItem(id, tabTitle, analyticsIdentifier, analyticsData, displayedKey, type, navigation, tabIcon, hash, parsingFilter) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The base fields must come first, because createFromParcel reads them with
        // TabBarItem.CREATOR before contentUrl.
        super.writeToParcel(parcel, flags)
        parcel.writeString(contentUrl)
    }

    companion object CREATOR : Parcelable.Creator<MenuTabBarItem> {
        /**
         * Relies on TabBarItem.CREATOR consuming exactly what super.writeToParcel wrote, so that
         * the next readString lands on contentUrl.
         */
        override fun createFromParcel(parcel: Parcel): MenuTabBarItem = TabBarItem.CREATOR.createFromParcel(parcel).run {
            // Arguments are positional in the constructor's order, with navigation before tabIcon,
            // and a missing type falls back to SETTINGS.
            MenuTabBarItem(
                type ?: TabType.SETTINGS, id, tabTitle, navigation, tabIcon, analyticsIdentifier, analyticsData,
                displayedKey, hash, parsingFilter, parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<MenuTabBarItem?> = arrayOfNulls(size)
    }
}
