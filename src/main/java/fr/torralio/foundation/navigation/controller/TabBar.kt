package fr.torralio.foundation.navigation.controller

/**
 * A tab of the bottom navigation, as the navigation and the analytics see it.
 */
interface TabBar {
    val id: String
    val tabTitle: String?
    val analyticsIdentifier: String?
    val analyticsData: Map<String, Any>?
    val displayedKey: String?
}
