package com.brivedex.androidapp.features.configuration.model.tabbar

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * The bottom navigation's tabs, in their order. A tab that does not parse is left as null in its place.
 */
data class TabsConfiguration(
    @Json(name = "tabs") val tabs: List<TabBarItem?>? = null,
) : Parcelable {

    override fun describeContents(): Int = 0

    /** Each tab is parcelled with its class, so it reads back as the same kind of tab. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(tabs)
    }

    companion object CREATOR : Parcelable.Creator<TabsConfiguration> {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        override fun createFromParcel(parcel: Parcel) =
            TabsConfiguration(parcel.readArrayList(TabBarItem::class.java.classLoader) as List<TabBarItem?>?)

        override fun newArray(size: Int): Array<TabsConfiguration?> = arrayOfNulls(size)
    }
}
