package fr.torralio.foundation.navigation.data

/** A screen that the navigation opens: its fragment id and the properties it is opened with. */
data class Route(val id: String, val properties: Map<String, Any?>? = null)

/** The routes of one tab, the first at the bottom of its stack. */
data class StackRoute(val tabId: String, val routes: List<Route>)
