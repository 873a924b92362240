/*
 * Describes a share action of the bottom bar by an icon resource and a title, and flattens it to a
 * Parcel as one int followed by one string, which CREATOR reads back in that order.
 */
package fr.torralio.editorial.features.article.bottombar

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class ShareEditorialBottomBarAction(
    @DrawableRes val drawableRes: Int,
    val titleText: String
) : EditorialBottomBarAction() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(drawableRes)
        out.writeString(titleText)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ShareEditorialBottomBarAction> = object: Parcelable.Creator<ShareEditorialBottomBarAction> {
            override fun createFromParcel(source: Parcel): ShareEditorialBottomBarAction {
                val drawableRes = source.readInt()
                val titleText = source.readString()!!
                return ShareEditorialBottomBarAction(drawableRes, titleText)
            }

            override fun newArray(size: Int): Array<ShareEditorialBottomBarAction?> {
                return arrayOfNulls(size)
            }
        }
    }

}
