/*
 * Describes a settings action of the bottom bar as an icon, a title and a description, with no
 * mutable state, and makes it Parcelable. writeToParcel writes one int and then two strings, and
 * createFromParcel reads back the same sequence.
 */
package fr.torralio.editorial.features.article.bottombar

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class SettingsEditorialBottomBarAction(
    @DrawableRes val drawableRes: Int,
    val titleText: String,
    val descriptionText: String
) : EditorialBottomBarAction() {

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(drawableRes)
        out.writeString(titleText)
        out.writeString(descriptionText)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SettingsEditorialBottomBarAction> = object: Parcelable.Creator<SettingsEditorialBottomBarAction> {
            override fun createFromParcel(source: Parcel): SettingsEditorialBottomBarAction {
                val drawableRes = source.readInt()
                val titleText = source.readString()!!
                val descriptionText = source.readString()!!
                return SettingsEditorialBottomBarAction(drawableRes, titleText, descriptionText)
            }

            // Parcel uses this when it reads typed arrays; each slot starts as null and is filled
            // by createFromParcel.
            override fun newArray(size: Int): Array<SettingsEditorialBottomBarAction?> {
                return arrayOfNulls(size)
            }
        }
    }

}
