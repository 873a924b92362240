/*
 * Describes an offer-article action of the bottom bar with an icon, a description, a title and an
 * enabled flag, and writes it to and reads it from a Parcel. Here the description comes before the
 * title in the constructor and in the parcel alike, and both sides must keep that order.
 */
package fr.torralio.editorial.features.article.bottombar

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class OfferArticleEditorialBottomBarAction(
    @DrawableRes val drawableRes: Int,
    val descriptionText: String,
    val titleText: String,
    var isEnabled: Boolean
) : EditorialBottomBarAction() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(drawableRes)
        out.writeString(descriptionText)
        out.writeString(titleText)
        out.writeInt(if (isEnabled) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<OfferArticleEditorialBottomBarAction> = object: Parcelable.Creator<OfferArticleEditorialBottomBarAction> {
            override fun createFromParcel(source: Parcel): OfferArticleEditorialBottomBarAction {
                val drawableRes = source.readInt()
                val descriptionText = source.readString()!!
                val titleText = source.readString()!!
                // Any nonzero int maps to true, so the 1 written for an enabled action reads back
                // as true.
                val enabled = source.readInt() != 0
                return OfferArticleEditorialBottomBarAction(drawableRes, descriptionText, titleText, enabled)
            }

            override fun newArray(size: Int): Array<OfferArticleEditorialBottomBarAction?> {
                return arrayOfNulls(size)
            }
        }
    }

}
