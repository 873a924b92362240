/*
 * Holds the icon, title, description, disabled-state description and enabled flag of one bottom
 * bar action, and carries them through an Android Parcel. writeToParcel writes the five fields in
 * declaration order, and CREATOR reads them back in that same order, so the two sides must change
 * together.
 */
package fr.torralio.editorial.features.article.bottombar

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class AlternateEditionsBottomBarAction(
    @DrawableRes val drawableRes: Int,
    val titleText: String,
    val descriptionText: String,
    val disableDescriptionText: String,
    var isEnabled: Boolean
) : EditorialBottomBarAction() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(drawableRes)
        out.writeString(titleText)
        out.writeString(descriptionText)
        out.writeString(disableDescriptionText)
        // The flag travels as an int: true writes 1 and false writes 0, and the reader treats any
        // nonzero value as true.
        out.writeInt(if (isEnabled) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AlternateEditionsBottomBarAction> = object: Parcelable.Creator<AlternateEditionsBottomBarAction> {
            override fun createFromParcel(source: Parcel): AlternateEditionsBottomBarAction {
                val drawableRes = source.readInt()
                // The non-null assertion throws if this slot holds a null string.
                val titleText = source.readString()!!
                val descriptionText = source.readString()!!
                val disableDescriptionText = source.readString()!!
                val enabled = source.readInt() != 0
                return AlternateEditionsBottomBarAction(drawableRes, titleText, descriptionText, disableDescriptionText, enabled)
            }

            override fun newArray(size: Int): Array<AlternateEditionsBottomBarAction?> {
                return arrayOfNulls(size)
            }
        }
    }

}
