/*
 * Carries the four optional texts shown for an authentication prompt, each defaulting to null when
 * its JSON key is absent.
 */
package fr.torralio.foundation.features_configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthenticationIncitement(
    @Json(name = "title_text") val titleText: String? = null,
    @Json(name = "subtitle_text") val subtitleText: String? = null,
    @Json(name = "login_text") val loginText: String? = null,
    @Json(name = "signup_text") val signupText: String? = null
)
