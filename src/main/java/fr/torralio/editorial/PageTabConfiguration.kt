/*
 * Describes a pager tab's title and optional illustration, and parcels both. The title is written
 * as a plain string. The illustration goes through writeParcelable, which records its class or a
 * null marker, so reading it back can yield null when none was set.
 */
package fr.torralio.editorial

import android.os.Parcel
import android.os.Parcelable
import fr.torralio.uikit.illustration.ReusableIllustration

class PageTabConfiguration(
    val title: String,
    val illustration: ReusableIllustration?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        title = parcel.readString()!!,
        illustration = parcel.readParcelable(PageTabConfiguration::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(illustration, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PageTabConfiguration> {
        override fun createFromParcel(parcel: Parcel): PageTabConfiguration {
            return PageTabConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<PageTabConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
