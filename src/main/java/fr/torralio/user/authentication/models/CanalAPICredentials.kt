/*
 * Holds an email and password pair that is converted to JSON through its Moshi adapter and passed
 * between Android components as a Parcelable; the parcel form writes email and then password.
 */
package fr.torralio.user.authentication.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CanalAPICredentials(

    @Json(name = "email")
    val email: String,

    @Json(name = "password")
    val password: String

) : Parcelable {

    /**
     * Must read in the same order writeToParcel writes; the !! throws if either string in the
     * parcel is null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(email)
        parcel.writeString(password)
    }

    companion object CREATOR : Parcelable.Creator<CanalAPICredentials> {

        override fun createFromParcel(parcel: Parcel): CanalAPICredentials {
            return CanalAPICredentials(parcel)
        }

        override fun newArray(size: Int): Array<CanalAPICredentials?> {
            return arrayOfNulls(size)
        }
    }
}
