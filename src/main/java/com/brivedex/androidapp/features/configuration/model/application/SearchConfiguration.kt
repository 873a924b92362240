/*
 * Holds two optional strings read from the JSON keys placeholder_idle and placeholder_active and
 * passes them between Android components as a Parcelable.
 */
package com.brivedex.androidapp.features.configuration.model.application

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@StabilityInferred(parameters = 1)
@JsonClass(generateAdapter = true)
data class SearchConfiguration(
    @Json(name = "placeholder_idle")
    val placeholderIdle: String? = null,
    @Json(name = "placeholder_active")
    val placeholderActive: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeString(placeholderIdle)
        dest.writeString(placeholderActive)
    }

    /**
     * Reads the two strings in the same order writeToParcel wrote them; writeString and readString
     * carry null through, so null values stay null.
     */
    companion object CREATOR : Parcelable.Creator<SearchConfiguration> {
        override fun createFromParcel(source: Parcel) = SearchConfiguration(
            placeholderIdle = source.readString(),
            placeholderActive = source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<SearchConfiguration>(size)
    }
}
