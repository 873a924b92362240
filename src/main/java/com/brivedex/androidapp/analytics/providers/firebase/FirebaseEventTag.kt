package com.brivedex.androidapp.analytics.providers.firebase

/** A tag read for Firebase: the event to log, its properties, and how it counts in the session. */
data class FirebaseEventTag(
    val name: String,
    val type: String,
    val properties: Map<String, Any?>,
    val incrementPageViewCount: Boolean,
    val allowedInBackground: Boolean,
    val propertyTypes: Map<String, String>,
)
