/*
 * Holds the url of the prefetch plan and parcels it as one nullable string. createFromParcel reads
 * that same slot back, so a null url comes back as null.
 */
package com.brivedex.androidapp.features.configuration.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/** Where the prefetch plan (a `PrefetchContent` document) is. */
data class PrefetchConfiguration(@Json(name = "url") val url: String? = null) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(url)

    companion object CREATOR : Parcelable.Creator<PrefetchConfiguration> {
        override fun createFromParcel(parcel: Parcel) = PrefetchConfiguration(parcel.readString())
        override fun newArray(size: Int): Array<PrefetchConfiguration?> = arrayOfNulls(size)
    }
}
