package fr.torralio.user.authentication.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What a sign-in service tells of the user, to open their account with. */
@Parcelize
data class SocialOptInUserInfo(
    val email: String?,
    val firstName: String?,
    val lastName: String?,
) : Parcelable
