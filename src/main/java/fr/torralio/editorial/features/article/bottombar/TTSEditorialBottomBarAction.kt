/*
 * Describes the text-to-speech action of the bottom bar with a play drawable, a pause drawable, a
 * title, whether the current article is playing, and whether the action is enabled. Both flags are
 * vars that may change after construction, and writeToParcel captures their current values as two
 * ints after the title.
 */
package fr.torralio.editorial.features.article.bottombar

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class TTSEditorialBottomBarAction(
    @DrawableRes val playDrawableRes: Int,
    @DrawableRes val pauseDrawableRes: Int,
    val titleText: String,
    var isCurrentArticlePlaying: Boolean,
    var isEnabled: Boolean
) : EditorialBottomBarAction() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(playDrawableRes)
        out.writeInt(pauseDrawableRes)
        out.writeString(titleText)
        out.writeInt(if (isCurrentArticlePlaying) 1 else 0)
        out.writeInt(if (isEnabled) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TTSEditorialBottomBarAction> = object: Parcelable.Creator<TTSEditorialBottomBarAction> {
            override fun createFromParcel(source: Parcel): TTSEditorialBottomBarAction {
                val playDrawableRes = source.readInt()
                val pauseDrawableRes = source.readInt()
                val titleText = source.readString()!!
                // The two flags are adjacent ints, so reading them in the wrong order would swap
                // playing and enabled without any error; for example, playing true and enabled
                // false are written as 1 and then 0.
                val currentArticlePlaying = source.readInt() != 0
                val enabled = source.readInt() != 0
                return TTSEditorialBottomBarAction(playDrawableRes, pauseDrawableRes, titleText, currentArticlePlaying, enabled)
            }

            override fun newArray(size: Int): Array<TTSEditorialBottomBarAction?> {
                return arrayOfNulls(size)
            }
        }
    }

}
