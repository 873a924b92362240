/*
 * Holds two optional customization flags bound to snake_case JSON keys by Moshi, and carries them
 * between Android components as a Parcel. Null is kept apart from false: writeToParcel emits, for
 * each field in declaration order, a presence int and then the value int only when present, and
 * Creator reads them back in that order, so both must change together.
 */
package com.brivedex.androidapp.features.configuration.model.application

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @property textSizeCustomizationDisabled set to true to disable text size customization.
 * @property darkModeCustomizationDisabled set to true to disable dark mode customization.
 */
@JsonClass(generateAdapter = true)
data class SettingsConfiguration(
    @Json(name = "text_size_customization_disabled")
    val textSizeCustomizationDisabled: Boolean? = null,
    @Json(name = "theme_customization_disabled")
    val darkModeCustomizationDisabled: Boolean? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        // Example: null writes one int, 0; true writes 1 then 1; false writes 1 then 0.
        if (textSizeCustomizationDisabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (textSizeCustomizationDisabled) 1 else 0)
        }

        if (darkModeCustomizationDisabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (darkModeCustomizationDisabled) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<SettingsConfiguration> {
        /**
         * Each argument reads its presence int before its value int; the two fields spell the test
         * differently but decode alike.
         */
        override fun createFromParcel(parcel: Parcel) =
            SettingsConfiguration(
                textSizeCustomizationDisabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                darkModeCustomizationDisabled = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            )

        override fun newArray(size: Int) = arrayOfNulls<SettingsConfiguration>(size)
    }

    companion object {
        @Suppress("ktlint:standard:property-naming", "MemberVisibilityCanBePrivate")
        @JvmField
        val CREATOR: Parcelable.Creator<SettingsConfiguration> = Creator()
    }
}
