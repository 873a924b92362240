package fr.torralio.foundation.navigation

/**
 * Where a navigation comes from: the route it was asked from, the analytics source value of the
 * screen it starts on, and the origin of the request.
 */
data class NavigationInfo(val route: String?, val source: String?, val origin: String?)
