/*
 * Holds the token read from the refresh_token key of a sign-in JSON reply, and can travel in a
 * Parcel. writeToParcel writes only that one string and CREATOR reads it back in the same order,
 * so both sides must change together.
 */
package fr.torralio.user.authentication.internal

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SuppressLint("ParcelCreator")
data class SignInTokenResponse(@Json(name = "refresh_token") val token: String? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(token)
    }

    companion object CREATOR : Parcelable.Creator<SignInTokenResponse> {
        override fun createFromParcel(parcel: Parcel) = SignInTokenResponse(parcel.readString())

        override fun newArray(size: Int): Array<SignInTokenResponse?> = arrayOfNulls(size)
    }
}
