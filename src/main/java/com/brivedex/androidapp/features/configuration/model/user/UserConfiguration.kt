package com.brivedex.androidapp.features.configuration.model.user

import com.brivedex.androidapp.features.configuration.model.application.user.AppleSigninConfiguration
import com.brivedex.androidapp.features.configuration.model.application.user.FakeMagentoIdConfiguration
import com.brivedex.androidapp.features.configuration.model.application.user.GoogleSigninConfiguration
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fr.torralio.user.CookiesList

/**
 * The account: its service URLs, the silent-login intervals in seconds, sign-in providers and the cookies to clear
 * on logout.
 */
@JsonClass(generateAdapter = true)
data class UserConfiguration(
    @Json(name = "urls") val urls: UrlsUserConfiguration? = null,
    @Json(name = "login_success_interval") val loginSuccessInterval: Double? = null,
    @Json(name = "login_failure_interval") val loginFailureInterval: Double? = null,
    @Json(name = "silent_login_max_interval") val loginMaxInterval: Double? = null,
    @Json(name = "silent_login_from_push_max_interval") val loginFromPushMaxInterval: Double? = null,
    @Json(name = "login_max_logout_delay") val loginMaxLogoutDelay: Double? = null,
    @Json(name = "google_signin") val googleSignin: GoogleSigninConfiguration? = null,
    @Json(name = "apple_signin") val appleSignin: AppleSigninConfiguration? = null,
    @Json(name = "fake_magento_id") val fakeMagentoId: FakeMagentoIdConfiguration? = null,
    @Json(name = "logout_cookies") val logoutCookies: MutableList<CookiesList>? = null,
    @Json(name = "premium_service") val premiumService: String? = null,
)

/** The account's service URLs. */
data class UrlsUserConfiguration(
    @Json(name = "login") val login: String? = null,
    @Json(name = "user_info") val userInfo: String? = null,
    @Json(name = "password_reset_request") val passwordResetRequest: String? = null,
    @Json(name = "password_change") val passwordChange: String? = null,
)
