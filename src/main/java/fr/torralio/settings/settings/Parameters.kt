/*
 * Closed set of parcelable payloads a settings screen can receive: a URI for password reset, an
 * email for authentication, or an optional Google sign-in intent with user info.
 */
package fr.torralio.settings.settings

import android.content.Intent
import android.net.Uri
import android.os.Parcelable

import fr.torralio.user.authentication.models.SocialOptInUserInfo

import kotlinx.parcelize.Parcelize

sealed class Parameters: Parcelable {
    @Parcelize
    class ForgotPasswordParameters(val uri: Uri): Parameters()

    @Parcelize
    class AuthenticationParameters(val email: String): Parameters()

    @Parcelize
    class GoogleParameters(
        val intent: Intent? = null,
        val userInfo: SocialOptInUserInfo? = null
    ): Parameters()
}
