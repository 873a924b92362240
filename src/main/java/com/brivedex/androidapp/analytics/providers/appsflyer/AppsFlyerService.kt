/*
 * Declares what the rest of the app needs from the AppsFlyer attribution integration: starting it
 * from an activity, sending events and user data, and handling incoming intents and deep-link
 * URIs. The nested State enum names the stages an implementation can report while it starts.
 */
package com.brivedex.androidapp.analytics.providers.appsflyer

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import unnamed.RoutingService

interface AppsFlyerService {

    enum class State {
        WAITING,
        WAITING_FOR_ACTIVITY,
        STARTING,
        STARTED,
        ERROR,
    }

    fun initialize(
        activity: AppCompatActivity
    )

    fun logEvent(appsFlyerEvent: AppsFlyerEvent, deferredRoutingService: RoutingService)

    fun trackValueEvent(object1: String, action: String, object2: String, label: String, value: Long)

    fun setUserId(user: String)

    fun getAppsFlyerUid(): String?

    fun trackEventWithProperties(key: String, properties: LinkedHashMap<String, Any>)

    fun handleIntent(activity: AppCompatActivity, intent: Intent?, isCreation: Boolean)

    fun setReferrer(utmSource: String?)

    fun resolveDeepLink(uri: Uri): Uri?

    fun isActive(): Boolean
}
