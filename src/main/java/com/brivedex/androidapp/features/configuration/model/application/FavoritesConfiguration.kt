/*
 * Holds the favorites settings read from JSON by Moshi (its generated adapter is enabled) and lets
 * them travel between Android components as a Parcelable. All eight properties are nullable and
 * default to null, so an absent JSON key and an explicit null look the same. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order and with the same encoding,
 * because Parcel data carries no field names.
 */
package com.brivedex.androidapp.features.configuration.model.application

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FavoritesConfiguration(
    @Json(name = "disabled") val disabled: Boolean? = null,
    @Json(name = "add_url") val addUrl: String? = null,
    @Json(name = "remove_url") val removeUrl: String? = null,
    @Json(name = "list_url") val listUrl: String? = null,
    @Json(name = "sync_success_interval") val syncSuccessInterval: Double? = null,
    @Json(name = "sync_failure_interval") val syncFailureInterval: Double? = null,
    @Json(name = "favorites_sync_from_push_max_interval") val syncFromPushMaxInterval: Double? = null,
    @Json(name = "favorites_sync_max_interval") val syncMaxInterval: Double? = null,
) : Parcelable {

    /**
     * Reads back exactly what writeToParcel wrote; reordering any read shifts every later value
     * onto the wrong field.
     */
    class Creator : Parcelable.Creator<FavoritesConfiguration> {
        // Each nullable value is preceded by an int telling whether it is present
        override fun createFromParcel(parcel: Parcel) = FavoritesConfiguration(
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
        )

        override fun newArray(size: Int): Array<FavoritesConfiguration?> = arrayOfNulls(size)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Example: disabled = false writes the ints 1 then 0, while disabled = null writes a single 0,
     * so the reader sees flag 0 and skips reading a value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (disabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The Boolean goes in as an int, which createFromParcel turns back into a Boolean with
            // readInt() != 0.
            out.writeInt(if (disabled) 1 else 0)
        }
        // Strings take no presence flag because Parcel.writeString accepts null and readString
        // returns it.
        out.writeString(addUrl)
        out.writeString(removeUrl)
        out.writeString(listUrl)
        if (syncSuccessInterval == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(syncSuccessInterval)
        }
        if (syncFailureInterval == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(syncFailureInterval)
        }
        if (syncFromPushMaxInterval == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(syncFromPushMaxInterval)
        }
        if (syncMaxInterval == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(syncMaxInterval)
        }
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<FavoritesConfiguration> = Creator()
    }
}
