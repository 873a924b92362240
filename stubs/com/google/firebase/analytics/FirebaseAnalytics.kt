// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here): the
// analytics service is not rebuilt. It keeps what the app sends in memory, with the members the app calls.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    /** The events logged while collection is enabled, oldest first. */
    val loggedEvents = mutableListOf<Pair<String, Bundle>>()
    val userProperties = mutableMapOf<String, String?>()
    var userId: String? = null
        private set
    private var collectionEnabled = true

    fun logEvent(name: String, params: Bundle?) {
        if (collectionEnabled) loggedEvents += name to (params ?: Bundle())
    }

    fun setUserId(id: String?) {
        userId = id
    }

    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun resetAnalyticsData() {
        loggedEvents.clear()
        userProperties.clear()
        userId = null
    }

    companion object {
        /** One per application, that is per process (each test starts a process of its own). */
        private val instances = java.util.WeakHashMap<Context, FirebaseAnalytics>()

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics = instances.getOrPut(context.applicationContext) { FirebaseAnalytics() }
    }
}
