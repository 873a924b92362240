/*
 * Describes an illustration: asset names, light and dark URL templates, size limits, text, and a
 * raw JSON map. The constructor passes every field on to ReusableIllustration, and the class is
 * also Serializable. For parcelling, writeToParcel writes a string list, two strings, three
 * flagged floats, three strings, and then the map as a count followed by key/value pairs.
 * Creator.createFromParcel reads these back in the same order.
 */
package com.brivedex.androidapp.features.configuration.model.application

import android.os.Parcel
import android.os.Parcelable
import fr.torralio.uikit.illustration.ReusableIllustration
import com.squareup.moshi.Json
import java.io.Serializable
import java.util.HashMap

class Illustration(
    @Json(name = "name") override val assetNames: List<String>? = null,
    @Json(name = "url") override val urlTemplate: String? = null,
    @Json(name = "url_dark") override val urlDarkTemplate: String? = null,
    @Json(name = "max_width") override val maxWidth: Float? = null,
    @Json(name = "max_height") override val maxHeight: Float? = null,
    @Json(name = "ratio") override val ratio: Float? = null,
    @Json(name = "title") override val title: String? = null,
    @Json(name = "caption") override val caption: String? = null,
    @Json(name = "credits") override val credits: String? = null,
    override var rawJSON: HashMap<String, Any?>,
) : ReusableIllustration(
    assetNames,
    urlTemplate,
    urlDarkTemplate,
    maxWidth,
    maxHeight,
    ratio,
    title,
    caption,
    credits,
    rawJSON,
), Serializable {

    /**
     * Builds an instance with every field null and a new, empty, mutable map.
     */
    constructor() : this(null, null, null, null, null, null, null, null, null, HashMap())

    /**
     * The cast is unchecked because the map is built with nullable String keys and then treated as
     * HashMap<String, Any?>.
     */
    @Suppress("UNCHECKED_CAST")
    class Creator : Parcelable.Creator<Illustration> {
        // The order of reads here must match writeToParcel exactly, because the parcel stores
        // values by position.
        override fun createFromParcel(parcel: Parcel) = Illustration(
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readFloat(),
            if (parcel.readInt() == 0) null else parcel.readFloat(),
            if (parcel.readInt() == 0) null else parcel.readFloat(),
            parcel.readString(),
            parcel.readString(),

            parcel.readString(),
            run {
                // The count written first tells the loop how many key/value pairs to read; each
                // value is rebuilt through readValue using Illustration's class loader.
                val size = parcel.readInt()
                val map = HashMap<String?, Any?>(size)
                for (i in 0 until size) {
                    map.put(parcel.readString(), parcel.readValue(Illustration::class.java.classLoader))
                }
                map
            } as HashMap<String, Any?>,
        )

        override fun newArray(size: Int): Array<Illustration?> = arrayOfNulls(size)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null list is written in a form that createStringArrayList reads back as null.
        out.writeStringList(assetNames)
        out.writeString(urlTemplate)
        out.writeString(urlDarkTemplate)
        // Copying the value to a local lets the null check smart-cast it for writeFloat.
        val maxWidth = this.maxWidth
        if (maxWidth == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(maxWidth)
        }
        val maxHeight = this.maxHeight
        if (maxHeight == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(maxHeight)
        }
        val ratio = this.ratio
        if (ratio == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(ratio)
        }

        out.writeString(title)
        out.writeString(caption)
        out.writeString(credits)

        val rawJSON = this.rawJSON
        // Writing the size before the entries is what lets createFromParcel pre-size the map and
        // stop after the right number of pairs; every value must be a type that Parcel.writeValue
        // can write.
        out.writeInt(rawJSON.size)

        for (entry in rawJSON) {
            out.writeString(entry.key)
            out.writeValue(entry.value)
        }
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Illustration> = Creator()
    }
}
