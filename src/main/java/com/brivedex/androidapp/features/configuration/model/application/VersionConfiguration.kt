package com.brivedex.androidapp.features.configuration.model.application

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * One entry of the application's "versions" section; each entry applies.
 *
 * @property minVersion app versions below it must be updated
 * @property minOsVersion Android API levels below it are no longer supported
 * @property latestVersion app versions below it are offered the update
 */
data class VersionConfiguration(
    @Json(name = "min_version") val minVersion: String? = null,
    @Json(name = "min_os_version") val minOsVersion: Int? = null,
    @Json(name = "latest_version") val latestVersion: String? = null,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(minVersion)
        dest.writeValue(minOsVersion)
        dest.writeString(latestVersion)
    }

    companion object CREATOR : Parcelable.Creator<VersionConfiguration> {
        override fun createFromParcel(parcel: Parcel) = VersionConfiguration(
            minVersion = parcel.readString(),
            minOsVersion = parcel.readValue(Int::class.java.classLoader) as Int?,
            latestVersion = parcel.readString(),
        )

        override fun newArray(size: Int): Array<VersionConfiguration?> = arrayOfNulls(size)
    }
}
