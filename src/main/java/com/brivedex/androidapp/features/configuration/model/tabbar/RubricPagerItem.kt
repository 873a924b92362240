/*
 * Describes a rubric page in a pager as a data class that Moshi can serialise, that extends
 * PagerItem, and that can flatten itself into an Android Parcel. writeToParcel and the nested
 * Creator must write and read the fields in exactly the same order, using int flags for nullable
 * nested objects. CREATOR exposes that Creator to Android's Parcelable machinery.
 */
package com.brivedex.androidapp.features.configuration.model.tabbar

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

import com.brivedex.androidapp.features.configuration.model.application.Illustration

import fr.torralio.foundation.filters.StreamFilter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@StabilityInferred(parameters = 0)
@JsonClass(generateAdapter = true)
data class RubricPagerItem(
    @Json(name = "type")
    override val type: PagerItemType? = null,
    @Json(name = "id")
    override val id: String,
    @Json(name = "title")
    override val title: String,
    @Json(name = "parsing_filter")
    override val parsingFilter: StreamFilter?,

    @Json(name = "rubric_id")
    val rubricId: String,
    @Json(name = "disable_nav_bar_fold")
    val disableNavBarFold: Boolean = false,
    @Json(name = "left_illustration")
    val leftIllustration: Illustration? = null
) : PagerItem(type, id, title, parsingFilter) {
    /**
     * The field order here is the parcel layout that createFromParcel reads back; changing one
     * side without the other misaligns every later field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        val itemType: PagerItemType? = type
        // A leading 0 marks a null type; a 1 is followed by the type's own parcel data.
        if (itemType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            itemType.writeToParcel(out, flags)
        }
        out.writeString(id)
        out.writeString(title)
        out.writeParcelable(parsingFilter, flags)
        out.writeString(rubricId)
        // Booleans are stored as ints, and on reading any nonzero value means true.
        out.writeInt(if (disableNavBarFold) 1 else 0)
        val illustration = leftIllustration
        if (illustration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            illustration.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<RubricPagerItem> {
        override fun createFromParcel(parcel: Parcel): RubricPagerItem {
            // Arguments are evaluated in the order they are written, which is what lets the
            // positional readString and readInt calls for rubricId and disableNavBarFold read the
            // right slots; id, title and rubricId throw if the parcel held a null.
            return RubricPagerItem(
                type = if (parcel.readInt() == 0) null else PagerItemType.CREATOR.createFromParcel(
                    parcel
                ),
                id = parcel.readString()!!,
                title = parcel.readString()!!,
                parsingFilter = parcel.readParcelable(
                    RubricPagerItem::class.java.classLoader
                ),
                parcel.readString()!!,
                parcel.readInt() != 0,
                leftIllustration = if (parcel.readInt() == 0) null
                else Illustration.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<RubricPagerItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RubricPagerItem> = Creator()
    }
}
