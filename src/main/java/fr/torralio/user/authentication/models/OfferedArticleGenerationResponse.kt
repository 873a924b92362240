package fr.torralio.user.authentication.models

/** The account server's answer with the address of an article that the user offers to a reader. */
data class OfferedArticleGenerationResponse(val url: String? = null)
