package com.brivedex.androidapp.features.configuration.model

import com.brivedex.androidapp.features.configuration.model.application.ApplicationConfiguration
import com.brivedex.androidapp.features.configuration.model.subscription.SubscriptionConfiguration
import com.brivedex.androidapp.features.configuration.model.thirdparies.SplashConfiguration
import com.brivedex.androidapp.features.configuration.model.thirdparies.ThirdPartiesConfiguration
import com.brivedex.androidapp.features.configuration.model.user.UserConfiguration
import com.squareup.moshi.Json
import fr.torralio.foundation.webview.model.WebviewTemplate

/**
 * The app's remote configuration. Every section is optional, so `Configuration()` is the empty configuration the
 * app runs with before one is loaded.
 */
data class Configuration(
    @Json(name = "application") val application: ApplicationConfiguration? = null,
    @Json(name = "user") val user: UserConfiguration? = null,
    @Json(name = "subscription") val subscription: SubscriptionConfiguration? = null,
    @Json(name = "third_parties") val thirdParties: ThirdPartiesConfiguration? = null,
    @Json(name = "splash") val splash: SplashConfiguration? = null,
    @Json(name = "cmp") val cmp: CmpConfiguration? = null,
    @Json(name = "templates") val templates: Map<String, WebviewTemplate>? = null,
    @Json(name = "webviews") val webviews: WebviewsConfiguration? = null,
    @Json(name = "custom_browser") val customBrowser: CustomBrowserConfiguration? = null,
    /** True in the configuration of the premium offer. */
    @Json(name = "premium") val premium: Boolean? = null,
    @Json(name = "client_support") val clientSupport: ClientSupportConfiguration? = null,
)

/** The consent screen: where it loads from, when it shows again, and the IAB framework it declares. */
data class CmpConfiguration(
    @Json(name = "active") val active: Boolean? = null,
    @Json(name = "bootstrap_url") val bootstrapUrl: String? = null,
    @Json(name = "version") val version: Int? = null,
    @Json(name = "display_timeout") val displayTimeout: Double? = null,
    @Json(name = "deny_display_timeout") val denyDisplayTimeout: Double? = null,
    @Json(name = "iab_sdk_id") val iabSdkId: Int? = null,
    @Json(name = "iab_sdk_version") val iabSdkVersion: Int? = null,
)

data class WebviewsConfiguration(
    /** Seconds a web view may take to tell it is ready. */
    @Json(name = "ready_timeout") val readyTimeOut: Double? = null,
)

data class CustomBrowserConfiguration(
    /** The pattern of the domains whose links the in-app browser handles itself. */
    @Json(name = "handle_action_allowed_domains") val handleActionAllowedDomains: String? = null,
)

data class ClientSupportConfiguration(
    @Json(name = "email_address") val emailAddress: String? = null,
)
