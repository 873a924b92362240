/*
 * Holds two optional URL template strings, element and rubric, read from same-named JSON keys via
 * Moshi and passed between Android components as a Parcel whose fields are positional.
 */
package com.brivedex.androidapp.features.configuration.model.application

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @property element element template URL
 * @property rubric rubric template URL
 */
@JsonClass(generateAdapter = true)
data class UrlTemplatesConfiguration(
    @Json(name = "element")
    val element: String? = null,
    @Json(name = "rubric")
    val rubric: String? = null,
) : Parcelable {

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        // Creator reads element first and rubric second, so this write order must stay in step
        // with it; null strings round-trip as null.
        out.writeString(element)
        out.writeString(rubric)
    }

    class Creator : Parcelable.Creator<UrlTemplatesConfiguration> {
        override fun createFromParcel(parcel: Parcel) =
            UrlTemplatesConfiguration(
                element = parcel.readString(),
                rubric = parcel.readString(),
            )

        override fun newArray(size: Int) = arrayOfNulls<UrlTemplatesConfiguration>(size)
    }

    companion object {
        @Suppress("ktlint:standard:property-naming", "MemberVisibilityCanBePrivate")
        @JvmField
        val CREATOR: Parcelable.Creator<UrlTemplatesConfiguration> = Creator()
    }
}
