/*
 * Wraps a URL string as one kind of editorial content. The whole parcel form is that single
 * string, read back by the secondary constructor that the CREATOR factory calls.
 */
package fr.torralio.editorial

import android.os.Parcel
import android.os.Parcelable

class EditorialUrlContent(val url: String) : EditorialContentInterface {

    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EditorialUrlContent> {
        override fun createFromParcel(parcel: Parcel): EditorialUrlContent {
            return EditorialUrlContent(parcel)
        }

        override fun newArray(size: Int): Array<EditorialUrlContent?> {
            return arrayOfNulls(size)
        }
    }
}
