/*
 * Holds a template identifier and a map of parameters as a kind of editorial content. The parcel
 * layout is the id string, then the entry count, then alternating key strings and values written
 * with writeValue.
 */
package fr.torralio.editorial

import android.os.Parcel
import android.os.Parcelable

class EditorialTemplateContent(
    val templateUrlId: String,
    val parameters: Map<String, Any?>
) : EditorialContentInterface {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        mutableMapOf<String, Any?>().let { parameters ->
            val size = parcel.readInt()
            for (i in 0 until size) {
                // Each value is read with readValue, so it must be a type that writeValue
                // accepted. An empty map is written as count 0 and comes back as an empty mutable
                // map.
                parameters[parcel.readString()!!] = parcel.readValue(EditorialTemplateContent::class.java.classLoader)
            }
            parameters
        })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(templateUrlId)
        parcel.writeInt(parameters.size)
        parameters.forEach { entry ->
            parcel.writeString(entry.key)
            parcel.writeValue(entry.value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EditorialTemplateContent> {
        override fun createFromParcel(parcel: Parcel): EditorialTemplateContent {
            return EditorialTemplateContent(parcel)
        }

        override fun newArray(size: Int): Array<EditorialTemplateContent?> {
            return arrayOfNulls(size)
        }
    }
}
