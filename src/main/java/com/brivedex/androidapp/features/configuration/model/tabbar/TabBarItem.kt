/*
 * Carries the data of a tab bar entry (id, title, analytics values, type, navigation, icon, hash
 * and filter) between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. Each optional nested object
 * and the analytics map is preceded by an int flag, 0 for null and 1 for present.
 */
package com.brivedex.androidapp.features.configuration.model.tabbar

import android.os.Parcel
import android.os.Parcelable
import com.brivedex.androidapp.features.configuration.model.application.Illustration
import com.brivedex.androidapp.features.configuration.model.application.NavigationConfiguration
import fr.torralio.foundation.filters.StreamFilter
import fr.torralio.foundation.navigation.controller.TabBar

open class TabBarItem(
    override val id: String,
    override val tabTitle: String?,
    override val analyticsIdentifier: String?,
    override val analyticsData: Map<String, Any>?,
    override val displayedKey: String?,
    open val type: TabType?,
    open val navigation: NavigationConfiguration?,
    open val tabIcon: Illustration?,
    open val hash: String,
    open val parsingFilter: StreamFilter?,
) : Parcelable, TabBar {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the wire format: adding, removing or reordering a write without the
     * matching change in createFromParcel shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(tabTitle)
        parcel.writeString(analyticsIdentifier)
        val analyticsData = this.analyticsData
        if (analyticsData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The entry count follows the presence flag so the reader knows how many key and value
            // pairs to read; each value goes through writeValue, so it must be a type Parcel can
            // write.
            parcel.writeInt(analyticsData.size)
            analyticsData.forEach {
                parcel.writeString(it.key)
                parcel.writeValue(it.value)
            }
        }

        parcel.writeString(displayedKey)

        val type = this.type
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Nested objects write their own fields right after the flag and are read back with
            // their own CREATOR.
            type.writeToParcel(parcel, flags)
        }

        val navigation = this.navigation
        if (navigation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            navigation.writeToParcel(parcel, flags)
        }

        val tabIcon = this.tabIcon
        if (tabIcon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tabIcon.writeToParcel(parcel, flags)
        }
        parcel.writeString(hash)
        // writeParcelable records null itself, so this field needs no separate flag.
        parcel.writeParcelable(parsingFilter, flags)
    }

    companion object CREATOR : Parcelable.Creator<TabBarItem> {
        override fun createFromParcel(parcel: Parcel): TabBarItem {
            // id and hash are read with !!, so a parcel holding null in either position throws
            // NullPointerException.
            return TabBarItem(
                id = parcel.readString()!!,
                tabTitle = parcel.readString(),
                analyticsIdentifier = parcel.readString(),
                analyticsData = when (parcel.readInt()) {
                    0 -> null
                    else -> {
                        // For a map of 2 entries the parcel holds 1, 2, then key1, value1, key2,
                        // value2, matching the writer.
                        val size = parcel.readInt()
                        // Entries are read back as written, null keys and values included.
                        @Suppress("UNCHECKED_CAST")
                        LinkedHashMap<String?, Any?>(size).also {
                            for (i in 0 until size) {
                                it[parcel.readString()] = parcel.readValue(TabBarItem::class.java.classLoader)
                            }
                        } as Map<String, Any>
                    }
                },
                displayedKey = parcel.readString(),
                type = when (parcel.readInt()) {
                    0 -> null
                    else -> TabType.CREATOR.createFromParcel(parcel)
                },
                navigation = when (parcel.readInt()) {
                    0 -> null
                    else -> NavigationConfiguration.CREATOR.createFromParcel(parcel)
                },
                tabIcon = when (parcel.readInt()) {
                    0 -> null
                    else -> Illustration.CREATOR.createFromParcel(parcel)
                },
                hash = parcel.readString()!!,
                parsingFilter = parcel.readParcelable(TabBarItem::class.java.classLoader),
            )
        }

        override fun newArray(size: Int): Array<TabBarItem?> {
            return arrayOfNulls(size)
        }
    }
}
