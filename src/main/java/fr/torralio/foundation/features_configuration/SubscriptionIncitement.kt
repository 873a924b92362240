/*
 * Holds the eight optional strings of a subscription prompt (texts and deep links), each read from
 * its own snake_case JSON key and left null when the key is absent; Moshi uses a generated adapter
 * for it.
 */
package fr.torralio.foundation.features_configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionIncitement(
    @Json(name = "title_text") val titleText: String? = null,
    @Json(name = "subtitle_text") val subtitleText: String? = null,
    @Json(name = "subscription_text") val subscriptionText: String? = null,
    @Json(name = "subscription_deeplink") val subscriptionDeeplink: String? = null,
    @Json(name = "footer_text") val footerText: String? = null,
    @Json(name = "footer_deeplink") val footerDeeplink: String? = null,
    @Json(name = "login_text") val loginText: String? = null,
    @Json(name = "login_underlined_text") val loginUnderlinedText: String? = null
)
