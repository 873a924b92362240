package com.brivedex.androidapp.features.configuration.model.thirdparies

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * The replica reader's kiosk: the API it lists and downloads editions from, and the region of the publication.
 */
data class TwipeConfiguration(
    @Json(name = "api_url") val apiUrl: String? = null,
    @Json(name = "region_token") val regionToken: String? = null,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(apiUrl)
        dest.writeString(regionToken)
    }

    companion object CREATOR : Parcelable.Creator<TwipeConfiguration> {
        override fun createFromParcel(parcel: Parcel) = TwipeConfiguration(parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<TwipeConfiguration?> = arrayOfNulls(size)
    }
}
