/*
 * Holds a favorite toggle for the bottom bar, with a drawable and a title for each of the checked
 * and unchecked states plus the current isFavorite flag, and makes it Parcelable. Both drawable
 * ints are written first, then both titles, then the flag, and createFromParcel reads them in that
 * order.
 */
package fr.torralio.editorial.features.article.bottombar

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class FavoriteEditorialBottomBarAction(
    @DrawableRes val checkedDrawableRes: Int,
    @DrawableRes val uncheckedDrawableRes: Int,
    val checkedtitleText: String,
    val uncheckedtitleText: String,
    var isFavorite: Boolean
) : EditorialBottomBarAction() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(checkedDrawableRes)
        out.writeInt(uncheckedDrawableRes)
        out.writeString(checkedtitleText)
        out.writeString(uncheckedtitleText)
        // Because isFavorite is a var, the value written is whatever it holds when the object is
        // parceled, not the value given to the constructor.
        out.writeInt(if (isFavorite) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FavoriteEditorialBottomBarAction> = object: Parcelable.Creator<FavoriteEditorialBottomBarAction> {
            override fun createFromParcel(source: Parcel): FavoriteEditorialBottomBarAction {
                val checkedDrawableRes = source.readInt()
                // Swapping these two same-typed reads would not fail; it would silently exchange
                // the checked and unchecked icons.
                val uncheckedDrawableRes = source.readInt()
                val checkedtitleText = source.readString()!!
                val uncheckedtitleText = source.readString()!!
                val favorite = source.readInt() != 0
                return FavoriteEditorialBottomBarAction(checkedDrawableRes, uncheckedDrawableRes, checkedtitleText, uncheckedtitleText, favorite)
            }

            override fun newArray(size: Int): Array<FavoriteEditorialBottomBarAction?> {
                return arrayOfNulls(size)
            }
        }
    }
}
