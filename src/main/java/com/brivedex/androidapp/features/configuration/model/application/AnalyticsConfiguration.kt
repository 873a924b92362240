/*
 * Holds one optional timeout, mapped from the JSON key last_teaser_timeout, and makes it
 * Parcelable; createFromParcel must read values in the order writeToParcel wrote them.
 */
package com.brivedex.androidapp.features.configuration.model.application

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@StabilityInferred(parameters = 1)
@JsonClass(generateAdapter = true)
data class AnalyticsConfiguration(
    @Json(name = "last_teaser_timeout") val lastTeaserTimeout: Double? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue tags the value with its type, so a null timeout is written and later read
        // back as null.
        dest.writeValue(lastTeaserTimeout)
    }

    companion object CREATOR : Parcelable.Creator<AnalyticsConfiguration> {
        override fun createFromParcel(parcel: Parcel) =
            AnalyticsConfiguration(parcel.readValue(Double::class.java.classLoader) as Double?)

        override fun newArray(size: Int): Array<AnalyticsConfiguration?> = arrayOfNulls(size)
    }
}
