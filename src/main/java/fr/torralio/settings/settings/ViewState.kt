/*
 * Holds a settings screen's status, origin, loading and refreshing flags and optional parameters,
 * and writes them to a parcel by hand so the state can be saved and rebuilt. Write order and read
 * order must stay identical, because the parcel carries no field names.
 */
package fr.torralio.settings.settings

import android.os.Parcel
import android.os.Parcelable

import unnamed.ViewStatus

class ViewState(
    var status: ViewStatus,
    val source: ViewSource = ViewSource(),
    val isLoading: Boolean = false,
    var isRefreshing: Boolean = false,
    val parameters: Parameters? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status.name)
        // The source's fields go inline rather than as a nested parcelable, so createFromParcel
        // must read them with ViewSource.createFromParcel at exactly this position.
        source.writeToParcel(parcel, flags)
        // Booleans are stored as 1 or 0 and read back as true for any nonzero int.
        parcel.writeInt(if (isLoading) 1 else 0)
        parcel.writeInt(if (isRefreshing) 1 else 0)
        // A null parameters value is written as null and read back as null; the class loader
        // passed on read must be able to see the Parameters subclasses.
        parcel.writeParcelable(parameters, flags)
    }

    companion object CREATOR : Parcelable.Creator<ViewState> {
        override fun createFromParcel(parcel: Parcel): ViewState {
            return ViewState(
                status = ViewStatus.valueOf(parcel.readString()!!),
                source = ViewSource.createFromParcel(parcel),
                isLoading = parcel.readInt() != 0,
                isRefreshing = parcel.readInt() != 0,
                parameters = parcel.readParcelable(ViewState::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<ViewState?> {
            return arrayOfNulls(size)
        }
    }
}
