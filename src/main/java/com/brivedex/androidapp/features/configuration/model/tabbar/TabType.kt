package com.brivedex.androidapp.features.configuration.model.tabbar

import android.os.Parcel
import android.os.Parcelable

/**
 * The kinds of tab, by the "type" key of their JSON. Pager, kiosk and account tabs hold pages; settings tabs are the
 * menu; web view tabs show one URL.
 */
enum class TabType(val nameKey: String) : Parcelable {
    PAGER("pager"),
    KIOSK("kiosk"),
    MON_NOUVEL_OBS("account"),
    SETTINGS("settings"),
    WEB_VIEW("webview");

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object CREATOR : Parcelable.Creator<TabType> {
        override fun createFromParcel(parcel: Parcel): TabType = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<TabType?> = arrayOfNulls(size)
    }
}
