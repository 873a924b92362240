/*
 * Holds one optional Int, maxLength, read from the JSON key max_length and passed between Android
 * components as a Parcelable.
 */
package com.brivedex.androidapp.features.configuration.model.application

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@StabilityInferred(parameters = 1)
@JsonClass(generateAdapter = true)
data class ReadHistoryConfiguration(
    @Json(name = "max_length")
    val maxLength: Int? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // A presence flag precedes the value
        if (maxLength == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(maxLength)
        }
    }

    /**
     * Reads in the order writeToParcel wrote: the flag first, then the value only when the flag is
     * non-zero. For example, 1 then 5 gives maxLength 5, while 0 alone gives null.
     */
    companion object CREATOR : Parcelable.Creator<ReadHistoryConfiguration> {
        override fun createFromParcel(source: Parcel) = ReadHistoryConfiguration(
            maxLength = if (source.readInt() == 0) null else source.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<ReadHistoryConfiguration>(size)
    }
}
