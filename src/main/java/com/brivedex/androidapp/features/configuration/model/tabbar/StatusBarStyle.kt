/*
 * Holds two optional lists of style names, one for light and one for dark night mode, and picks
 * one status bar class name from them based on the user's night mode setting. Both lists are
 * parcelled in order and CREATOR reads them back in that order.
 */
package com.brivedex.androidapp.features.configuration.model.tabbar

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import unnamed.UserSettingsService

@JsonClass(generateAdapter = true)
data class StatusBarStyle(
    @Json(name = "light") val light: List<String>? = null,
    @Json(name = "dark") val dark: List<String>? = null,
) : Parcelable {
    /**
     * Returns the first entry equal to dark or light and ignores any other entries; a null, empty
     * or unmatched list gives null.
     */
    private fun unwrapStyle(styles: List<String>?): String? {
        return styles?.let {
            it.find { style -> style == DARK || style == LIGHT }
        }
    }

    fun unwrapNightModeClassName(userSettingsService: UserSettingsService): String {
        // Falls back to the dark class name when the list holds no known style.
        return if (userSettingsService.nightModeToClassName == LIGHT) {
            unwrapStyle(light) ?: DARK
        } else {
            unwrapStyle(dark) ?: DARK
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(light)
        dest.writeStringList(dark)
    }

    companion object CREATOR : Parcelable.Creator<StatusBarStyle> {

        const val LIGHT = "light"
        const val DARK = "dark"

        override fun createFromParcel(parcel: Parcel): StatusBarStyle {
            return StatusBarStyle(
                light = parcel.createStringArrayList(),
                dark = parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<StatusBarStyle?> {
            return arrayOfNulls(size)
        }
    }
}
