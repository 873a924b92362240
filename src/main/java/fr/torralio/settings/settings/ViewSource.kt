/*
 * Records where a settings view was opened from, as a source type plus an optional detail string,
 * and writes itself to a parcel by hand. The no-argument constructor defaults to the settings
 * source with no detail.
 */
package fr.torralio.settings.settings

import android.os.Parcel
import android.os.Parcelable

import unnamed.SourceType

class ViewSource(
    var source: SourceType,
    val sourceDetail: String?
) : Parcelable {
    constructor() : this(
        source = SourceType.SETTINGS,
        sourceDetail = null
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(source.name)
        parcel.writeString(sourceDetail)
    }

    companion object CREATOR : Parcelable.Creator<ViewSource> {
        override fun createFromParcel(parcel: Parcel): ViewSource {
            // Reads the fields in the order writeToParcel wrote them; valueOf throws if the stored
            // name matches no SourceType constant.
            return ViewSource(
                source = SourceType.valueOf(parcel.readString()!!),
                sourceDetail = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ViewSource?> {
            return arrayOfNulls(size)
        }
    }
}
