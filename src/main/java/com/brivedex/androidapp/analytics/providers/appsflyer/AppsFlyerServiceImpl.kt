/*
 * Wraps the AppsFlyer SDK so that every call except isActive and resolveDeepLink first checks the
 * configuration switch, read fresh from ConfManager on each call. Starting is one-way: initialize
 * moves state from WAITING through STARTING to STARTED or ERROR, and does so once. Event logging,
 * the UID and deep-link handling need the switch on and state STARTED. The user id and referrer
 * need only the switch, so they can be set before start.
 */
package com.brivedex.androidapp.analytics.providers.appsflyer

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.appsflyer.AppsFlyerLib
import com.brivedex.androidapp.features.configuration.model.Configuration
import fr.torralio.configuration.ConfManager
import javax.inject.Inject
import javax.inject.Singleton
import unnamed.AppLogger
import unnamed.RoutingService

/** An attribution event: its name and values. */
data class AppsFlyerEvent(val name: String, val values: Map<String, Any> = emptyMap())

/**
 * The attribution SDK, started with the first activity when the configuration's third_parties.appsflyer is
 * active. Inactive, it does nothing and never reaches the network.
 */
@Singleton
class AppsFlyerServiceImpl @Inject constructor(
    private val context: Context,
    private val confManager: ConfManager<Configuration>,
) : AppsFlyerService {
    var state = AppsFlyerService.State.WAITING
        private set
    private val appsFlyer get() = AppsFlyerLib.getInstance()

    override fun isActive() = confManager.getConfiguration().thirdParties?.appsFlyer?.active == true

    override fun initialize(activity: AppCompatActivity) {
        // Returns when inactive or already past WAITING, so a second activity, or a retry after
        // ERROR, does nothing.
        if (!isActive() || state != AppsFlyerService.State.WAITING) return
        // Set before the SDK calls, so started() stays false while they run.
        state = AppsFlyerService.State.STARTING
        state = try {
            appsFlyer.init(DEV_KEY, null, context)
            appsFlyer.start(activity)
            AppsFlyerService.State.STARTED
        } catch (e: RuntimeException) {
            // An exception from init or start is logged and leaves ERROR, which started() then
            // never accepts.
            AppLogger.error(e)
            AppsFlyerService.State.ERROR
        }
    }

    /**
     * The switch is checked again here, so a later configuration that turns it off silences an SDK
     * that has already started.
     */
    private fun started() = isActive() && state == AppsFlyerService.State.STARTED

    override fun logEvent(appsFlyerEvent: AppsFlyerEvent, deferredRoutingService: RoutingService) {
        if (started()) appsFlyer.logEvent(context, appsFlyerEvent.name, appsFlyerEvent.values)
    }

    override fun trackValueEvent(object1: String, action: String, object2: String, label: String, value: Long) {
        if (started()) {
            // For example, object1 "article" and action "share" log the event "article_share",
            // with object, label and value as its values.
            appsFlyer.logEvent(context, "${object1}_$action", mapOf("object" to object2, "label" to label, "value" to value))
        }
    }

    override fun setUserId(user: String) {
        if (isActive()) appsFlyer.setCustomerUserId(user)
    }

    override fun getAppsFlyerUid(): String? = if (started()) appsFlyer.getAppsFlyerUID(context) else null

    override fun trackEventWithProperties(key: String, properties: LinkedHashMap<String, Any>) {
        if (started()) appsFlyer.logEvent(context, key, properties)
    }

    override fun handleIntent(activity: AppCompatActivity, intent: Intent?, isCreation: Boolean) {
        if (started() && intent != null) appsFlyer.performOnDeepLinking(intent, activity)
    }

    override fun setReferrer(utmSource: String?) {
        if (isActive() && utmSource != null) appsFlyer.setAdditionalData(mapOf("utm_source" to utmSource))
    }

    /** The link an attribution link carries in its deep_link_value, if it carries one. */
    override fun resolveDeepLink(uri: Uri): Uri? = uri.getQueryParameter("deep_link_value")?.let(Uri::parse)

    private companion object {
        /** The app's key with the attribution service; the repository does not hold it. */
        const val DEV_KEY = ""
    }
}
