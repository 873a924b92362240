/*
 * Holds an optional light and dark color value, read from JSON by the keys light and dark and
 * passed between Android components as a Parcelable. Each nullable Int is written as a presence
 * flag followed by the value only when present, and CREATOR reads them back in the same order.
 */
package fr.torralio.foundation.element

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class ElementColor(
    @Json(name = "light") val light: Int? = null,
    @Json(name = "dark") val dark: Int? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order is light then dark, and createFromParcel must read in that same order; light = 5 with
     * dark = null writes 1, 5, 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (light == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(light)
        }

        if (dark == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(dark)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ElementColor> {
            override fun createFromParcel(`in`: Parcel): ElementColor {
                return ElementColor(
                    light = if (`in`.readInt() == 0) {
                        null
                    } else {
                        `in`.readInt()
                    },
                    dark = if (`in`.readInt() == 0) {
                        null
                    } else {
                        `in`.readInt()
                    }
                )
            }

            override fun newArray(size: Int): Array<ElementColor?> {
                return arrayOfNulls(size)
            }
        }
    }
}
