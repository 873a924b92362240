/*
 * Carries an active flag and an optional timeout that default to false and null when absent from
 * JSON. It travels between Android components as a Parcelable with the same byte layout as
 * AppsFlyerConfiguration.
 */
package com.brivedex.androidapp.features.configuration.model.thirdparies

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BatchConfiguration(
    @Json(name = "active") val active: Boolean = false,
    @Json(name = "last_teaser_timeout") val lastTeaserTimeout: Double? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (active) 1 else 0)
        // Nullable value: presence flag first, then the value
        if (lastTeaserTimeout == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(lastTeaserTimeout)
        }
    }

    class Creator : Parcelable.Creator<BatchConfiguration> {

        /**
         * Field order must mirror writeToParcel, or the timeout double would be read from the
         * wrong position.
         */
        override fun createFromParcel(parcel: Parcel): BatchConfiguration {
            return BatchConfiguration(
                active = parcel.readInt() != 0,
                lastTeaserTimeout = if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<BatchConfiguration>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BatchConfiguration> = Creator()
    }
}
