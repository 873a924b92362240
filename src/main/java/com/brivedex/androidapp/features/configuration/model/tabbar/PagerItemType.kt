package com.brivedex.androidapp.features.configuration.model.tabbar

import android.os.Parcel
import android.os.Parcelable

/**
 * The kinds of page of a pager tab, by the "type" key of their JSON: a rubric's stream or a web page.
 */
enum class PagerItemType(val nameKey: String) : Parcelable {
    RUBRIC("rubric"),
    WEBVIEW("webview");

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object CREATOR : Parcelable.Creator<PagerItemType> {
        override fun createFromParcel(parcel: Parcel): PagerItemType = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<PagerItemType?> = arrayOfNulls(size)

        fun fromNameKey(nameKey: String?): PagerItemType? = entries.firstOrNull { it.nameKey == nameKey }
    }
}
