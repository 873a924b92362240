/*
 * Represents one editorial page in a pager and flattens it into an Android Parcel. The secondary
 * constructor reads the fields back in exactly the order writeToParcel writes them. Each nullable
 * part is preceded by an int flag, and the analytics map is preceded by its entry count. The
 * content field is written with writeParcelable, which records the concrete
 * EditorialContentInterface class so the same type can be restored through this class's loader.
 */
package fr.torralio.editorial

import android.os.Parcel
import android.os.Parcelable

data class EditorialElement(
    override val id: String,
    override val pageTabConfiguration: PageTabConfiguration?,
    override val customizable: Boolean,
    override var selected: Boolean,
    val analyticsData: Map<String, Any?>?,
    val content: EditorialContentInterface
) : PagerElement, Parcelable {

    constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        pageTabConfiguration = if (parcel.readInt() != 0) {
            PageTabConfiguration.CREATOR.createFromParcel(parcel)
        } else {
            null
        },
        customizable = parcel.readInt() != 0,
        selected = parcel.readInt() != 0,
        analyticsData = if (parcel.readInt() != 0) {
            // Reads the count written by writeToParcel and then that many key/value pairs. For
            // example, a count of 2 consumes two strings and two values. LinkedHashMap keeps the
            // order in which the writer iterated the map.
            val size = parcel.readInt()
            val analyticsMap = LinkedHashMap<String, Any?>(size)
            for (i in 0 until size) {
                analyticsMap[parcel.readString()!!] = parcel.readValue(EditorialElement::class.java.classLoader)
            }
            analyticsMap
        } else {
            null
        },
        content = parcel.readParcelable<EditorialContentInterface>(EditorialElement::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        if (pageTabConfiguration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pageTabConfiguration.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (customizable) 1 else 0)
        parcel.writeInt(if (selected) 1 else 0)
        if (analyticsData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(analyticsData.size)
            analyticsData.forEach { entry ->
                parcel.writeString(entry.key)
                parcel.writeValue(entry.value)
            }
        }
        parcel.writeParcelable(content, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Builds a new instance holding the same references: the analytics map, the tab configuration
     * and the content are shared, not duplicated. Only a later change to the mutable selected flag
     * makes the two objects differ.
     */
    override fun copy(): EditorialElement {
        return EditorialElement(
            id,
            pageTabConfiguration,
            customizable,
            selected,
            analyticsData,
            content
        )
    }

    companion object CREATOR : Parcelable.Creator<EditorialElement> {
        override fun createFromParcel(parcel: Parcel): EditorialElement {
            return EditorialElement(parcel)
        }

        override fun newArray(size: Int): Array<EditorialElement?> {
            return arrayOfNulls(size)
        }
    }
}
