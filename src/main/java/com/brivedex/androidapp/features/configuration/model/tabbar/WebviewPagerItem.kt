/*
 * Describes a web-view pager page that Moshi reads from JSON and Android carries as a Parcelable.
 * writeToParcel and Creator.createFromParcel form a pair that must handle the same fields, in the
 * same order, with the same encodings, because a parcel holds no field names.
 */
package com.brivedex.androidapp.features.configuration.model.tabbar

import android.os.Parcel
import android.os.Parcelable
import com.brivedex.androidapp.features.configuration.model.application.Illustration
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fr.torralio.foundation.filters.StreamFilter

@JsonClass(generateAdapter = true)
data class WebviewPagerItem(
    @Json(name = "type") override val type: PagerItemType? = null,
    @Json(name = "id") override val id: String,
    @Json(name = "title") override val title: String,
    @Json(name = "parsing_filter") override val parsingFilter: StreamFilter?,
    @Json(name = "content_url") val contentUrl: String,
    @Json(name = "disable_nav_bar_fold") val disableNavBarFold: Boolean = false,
    @Json(name = "left_illustration") val leftIllustration: Illustration? = null
) : PagerItem(
    type = type,
    id = id,
    title = title,
    parsingFilter = parsingFilter
) {

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // Nullable objects get a 0 or 1 presence flag before their content, and the reader checks
        // that flag before calling the matching CREATOR.
        if (type == null) out.writeInt(0)
        else {
            out.writeInt(1)
            type.writeToParcel(out, flags)
        }
        writeString(id)
        writeString(title)
        writeParcelable(
            parsingFilter,
            flags
        )
        writeString(contentUrl)
        // The boolean is stored as an Int, and the reader treats any nonzero value as true.
        writeInt(if (disableNavBarFold) 1 else 0)
        if (leftIllustration == null) writeInt(0)
        else {
            writeInt(1)
            leftIllustration.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<WebviewPagerItem> {
        /**
         * Arguments are read by position in the order they were written, and the !! on each string
         * throws if the parcel holds a null in that slot.
         */
        override fun createFromParcel(parcel: Parcel): WebviewPagerItem = WebviewPagerItem(
            if (parcel.readInt() == 0) null else PagerItemType.CREATOR.createFromParcel(parcel),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readParcelable(WebviewPagerItem::class.java.classLoader),
            parcel.readString()!!,
            if (parcel.readInt() == 0) false else true,
            if (parcel.readInt() == 0) null else Illustration.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<WebviewPagerItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WebviewPagerItem> = Creator()
    }
}
