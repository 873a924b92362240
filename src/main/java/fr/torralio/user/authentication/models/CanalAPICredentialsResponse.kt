package fr.torralio.user.authentication.models

/** The account server's answer with the user's credentials for the partner's service. */
data class CanalAPICredentialsResponse(val credentials: CanalAPICredentials? = null)
