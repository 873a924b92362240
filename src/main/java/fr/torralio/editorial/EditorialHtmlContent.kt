/*
 * Wraps an HTML string as one kind of editorial content. The whole parcel form is that single
 * string, read back by the secondary constructor that the CREATOR factory calls.
 */
package fr.torralio.editorial

import android.os.Parcel
import android.os.Parcelable

class EditorialHtmlContent(val html: String) : EditorialContentInterface {

    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(html)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EditorialHtmlContent> {
        override fun createFromParcel(parcel: Parcel): EditorialHtmlContent {
            return EditorialHtmlContent(parcel)
        }

        override fun newArray(size: Int): Array<EditorialHtmlContent?> {
            return arrayOfNulls(size)
        }
    }
}
