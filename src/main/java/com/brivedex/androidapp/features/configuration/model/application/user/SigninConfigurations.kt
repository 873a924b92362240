package com.brivedex.androidapp.features.configuration.model.application.user

import com.squareup.moshi.Json

/** Sign-in with Google: the account server's client id at Google, and where it trades a sign-in code for a token. */
data class GoogleSigninConfiguration(
    @Json(name = "server_client_id") val serverClientId: String? = null,
    @Json(name = "token_url") val tokenUrl: String? = null,
)

/** Sign-in with Apple; no code reads its keys yet. */
class AppleSigninConfiguration

/** The placeholder shop account id of users who have none; no code reads its keys yet. */
class FakeMagentoIdConfiguration
