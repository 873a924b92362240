/*
 * Sends app analytics events to Firebase Analytics. start must be called first; it enables
 * collection, pushes the user id and user properties, and subscribes to process lifecycle
 * callbacks. trackEvent then gathers tags for each event, keeps those addressed to "firebase" with
 * type "event", merges properties from several sources, fits keys and values to fixed length
 * limits and logs one Firebase event per tag. pageSessionCount is shared between trackEvent, which
 * raises it, and the lifecycle callbacks, which reset it after a long stay in the background.
 */
package com.brivedex.androidapp.analytics.providers.firebase

import android.content.Context
import androidx.core.os.bundleOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.analytics.FirebaseAnalytics
import fr.torralio.editorial.features.article.services.api.model.AnalyticsElementTag
import java.util.Date
import javax.inject.Inject
import unnamed.AnalyticsEmbeddedContentDataSource
import unnamed.AnalyticsError
import unnamed.AnalyticsEvent
import unnamed.AnalyticsProvider
import unnamed.AnalyticsSource
import unnamed.AnalyticsTag
import unnamed.AppLogger
import unnamed.AppStartedEvent
import unnamed.ConsentUpdateEvent
import unnamed.ContentViewEvent
import unnamed.ErrorBuilder
import unnamed.ErrorMapper
import unnamed.LoginEvent
import unnamed.LogoutEvent
import unnamed.ProfileUpdateEvent
import unnamed.PropertiesMapper
import unnamed.ProviderType
import unnamed.RegexFactory
import unnamed.StreamFilterConfig
import unnamed.StreamFilterHelper
import unnamed.StreamFilterUserConfig
import unnamed.secondsSince

class FirebaseAnalyticsProvider @Inject constructor(
    context: Context,
    val analyticsDataSource: AnalyticsEmbeddedContentDataSource,
    val propertiesMapper: PropertiesMapper,
    val errorBuilder: ErrorBuilder,
    val streamFilterConf: StreamFilterConfig,
    val streamFilterUserConf: StreamFilterUserConfig
) : AnalyticsProvider, DefaultLifecycleObserver {
    val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Page views counted in the current session; sent with each event under
     * provider.n_ieme_page_session.
     */
    var pageSessionCount = 0
    /**
     * When the process last went to the background; null before the first onStop and again after a
     * session reset.
     */
    var lastStopTime: Date? = null

    /**
     * Set only by start; until then trackEvent drops every event.
     */
    var started = false

    override val providerType: ProviderType = ProviderType.ANALYTICS

    override fun trackEvent(event: AnalyticsEvent, source: AnalyticsSource?, inBackground: Boolean) {
        if (!started) {
            AppLogger.warn("Firebase analytics provider not started, event ignored.")
            return
        }
        AppLogger.log("Event firebase analytics provider ${event.name} ${source?.name}")

        // Events that may change identity, profile or consent refresh the Firebase user id and
        // properties before their tags are sent.
        val isUserEvent = (event is AppStartedEvent || event is LoginEvent || event is LogoutEvent ||
            event is ProfileUpdateEvent || event is ConsentUpdateEvent
            )
        if (isUserEvent) {
            updateUserProperties()
        } else if (event is ContentViewEvent && !analyticsDataSource.shouldTrackContent(event.content.id)) {
            return
        }

        var tags = mutableListOf<AnalyticsTag>()
        // Tags from the data source come first, then the event's own tags, so they are logged in
        // that order.
        analyticsDataSource.getEventTags(event, firebaseAnalyticsProviderName)?.let {
            tags.addAll(it)
        }
        tags.addAll(event.getTags(firebaseAnalyticsProviderName))

        // Element tags with a parsing filter are run through StreamFilterHelper.filter; its return
        // value is not used here. Any tag whose isIgnored is true is then removed.
        tags = tags.mapNotNull {
            if (it is AnalyticsElementTag) {
                it.parsingFilter?.let { streamFilter ->
                    StreamFilterHelper.filter(streamFilter, streamFilterConf, streamFilterUserConf)
                }
            }
            if (it.isIgnored) {
                return@mapNotNull null
            }
            it
        }.toMutableList()

        if (tags.isEmpty()) {
            AppLogger.log("No Tags found for event: ${event.name} ${source?.name}")
        }
        // trackErrors is false for content views, which silences the key-length and count errors
        // below but not the name-length error.
        tags.forEach { tag ->
            val trackErrors = event !is ContentViewEvent
            val parsedTag = with(tag) {
                when (provider) {
                    firebaseAnalyticsProviderName -> {
                        // Tags lacking a string type or name under these parameter keys become
                        // null and are skipped.
                        val type = RegexFactory.firstStringIfPossible(typeKey, parameters) ?: return@with null
                        val name = RegexFactory.firstStringIfPossible(nameKey, parameters) ?: return@with null
                        // Names must be 1 to 40 characters; for example, a 41-character name
                        // reports error 120 and the tag is skipped.
                        if (name.isEmpty() || name.length > firebaseMaxEventTagNameLength) {
                            AppLogger.error(
                                ErrorMapper.toThrowable(
                                    AnalyticsError(errorBuilder, 120, hashMapOf("lmd_error_underlying_error_key" to null))
                                )
                            )
                            null
                        } else when (type) {
                            eventKey -> {
                                val eventProperties = RegexFactory.firstMapIfPossible(propertiesKey, parameters) ?: emptyMap()
                                // Missing flags default to false, so a tag neither counts as a
                                // page view nor is sent in the background unless it says so.
                                val incrementPageViewCount = RegexFactory.firstBooleanIfPossible(incrementPageViewCountKey, parameters) ?: false
                                val allowedInBackground = RegexFactory.firstBooleanIfPossible(allowedInBackgroundKey, parameters) ?: false
                                val types = RegexFactory.firstPropertyTypesIfPossible(parameters) ?: emptyMap()
                                FirebaseEventTag(
                                    name,
                                    type,
                                    eventProperties,
                                    incrementPageViewCount,
                                    allowedInBackground,
                                    types
                                )
                            }
                            else -> null
                        }
                    }
                    else -> null
                }
            }

            if (parsedTag == null) {
                AppLogger.log("Tag ignored: ${tag.provider} ${tag.parameters} ${event.name} ${source?.name}")
                return@forEach
            }

            // Events tracked in the background are sent only for tags that allow it.
            if (inBackground && !parsedTag.allowedInBackground) {
                AppLogger.log("Tag not allowed in background: ${tag.provider} ${tag.parameters} ${event.name} ${source?.name}")
                return@forEach
            }

            // The counter rises before it is copied into the session properties, so the first
            // counting tag of a session reports 1.
            if (parsedTag.incrementPageViewCount) {
                pageSessionCount += 1
            }
            // Each later putAll overwrites earlier keys: mapped session parameters first, then the
            // tag's fixed properties, then the mapper's output from the source data. When a key
            // appears in all three, the mapper's value wins.
            val properties = mutableMapOf<String, Any?>()
            val sessionProperties = hashMapOf<String, Any?>()
            sessionProperties[nPageSessionCount] = pageSessionCount
            event.getEventParams(firebaseAnalyticsProviderName)?.let {
                sessionProperties.putAll(it)
            }
            properties.putAll(
                analyticsDataSource.getMappedParams(firebaseAnalyticsProviderName, source, sessionProperties)
            )
            properties.putAll(parsedTag.properties)

            val data = analyticsDataSource.getSourceParams(source, firebaseAnalyticsProviderName)

            properties.putAll(
                propertiesMapper.mapProperties(parsedTag.propertyTypes, data, sessionProperties, firebaseAnalyticsProviderName)
            )

            val defaultParams = mapOf<String, Any?>()
            properties.putAll(defaultParams)

            val bundleMap = hashMapOf<String, Any>()
            // Keys that are empty or longer than 40 characters are dropped. Booleans become "true"
            // or "false" and numbers pass through unchanged. Strings and every other value are cut
            // to 100 characters; a null value falls into the last branch and becomes the string
            // "null".
            properties.forEach { (key, value) ->
                when {
                    key.isEmpty() || key.length > firebaseMaxPropertyKeyLength -> {
                        if (trackErrors) {
                            AppLogger.error(
                                ErrorMapper.toThrowable(
                                    AnalyticsError(errorBuilder, 121, hashMapOf("lmd_error_underlying_error_key" to null))
                                )
                            )
                        }
                    }
                    value is String -> {
                        bundleMap[key] = value.take(firebaseMaxPropertyValueLength)
                    }
                    value is Boolean -> {
                        bundleMap[key] = if (value) "true" else "false"
                    }
                    value is Number -> {
                        bundleMap[key] = value
                    }
                    else -> {
                        bundleMap[key] = value.toString().take(firebaseMaxPropertyValueLength)
                    }
                }
            }

            // More than 25 parameters only reports error 125; the event is still sent with every
            // entry.
            if (trackErrors && bundleMap.size > firebaseMaxEventPropertiesCount) {
                AppLogger.error(
                    ErrorMapper.toThrowable(
                        AnalyticsError(errorBuilder, 125, hashMapOf("lmd_error_underlying_error_key" to null))
                    )
                )
            }

            val eventName = parsedTag.name
            AppLogger.log("Send event $eventName with bundle $bundleMap")
            // bundleOf takes vararg pairs, so the map is turned into an array and spread.
            @Suppress("SpreadOperator")
            firebaseAnalytics.logEvent(
                eventName,
                bundleOf(*bundleMap.map { Pair(it.key, it.value) }.toTypedArray())
            )
        }
    }

    /**
     * When the app comes back to the foreground and secondsSince of the last stop exceeds 1800,
     * the page count and stop time reset; a value of 1860 resets them, while exactly 1800 does
     * not.
     */
    override fun onStart(owner: LifecycleOwner) {
        lastStopTime?.let {
            if (it.secondsSince() > sessionMaxDurationSeconds) {
                pageSessionCount = 0
                lastStopTime = null
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        // Each background transition overwrites the previous stop time.
        lastStopTime = Date()
    }

    /**
     * The started flag makes this run once per instance. Firebase's stored analytics data and
     * app-instance id are kept from one launch to the next.
     */
    override fun start() {
        if (started) {
            AppLogger.warn("Firebase analytics provider already started.")
            return
        }
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)

        updateUserProperties()

        AppLogger.log("Start firebase analytics provider.")
        started = true
        // ProcessLifecycleOwner reports onStart and onStop for the whole app rather than for one
        // activity. addObserver has to run on the main thread.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun stop() {
    }

    /**
     * Called from start and for user events. It sets the user id from the identifiers' user_id
     * entry (possibly null), then sets each user property one by one.
     */
    fun updateUserProperties() {
        // User id
        val userIdentifiers = analyticsDataSource.getUserIdentifiers(firebaseAnalyticsProviderName)
        firebaseAnalytics.setUserId(
            RegexFactory.firstIdentifierIfPossible(userIdProperty, userIdentifiers)
        )

        // User properties
        val userProperties =
            analyticsDataSource.getUserProperties(firebaseAnalyticsProviderName)

        val limitedUserProperties = hashMapOf<String, String?>()
        userProperties.forEach { (key, value) ->
            if (key.isEmpty() || key.length > firebaseMaxUserPropertyNameLength) {
                AppLogger.error(
                    ErrorMapper.toThrowable(
                        AnalyticsError(errorBuilder, 123, hashMapOf("lmd_error_underlying_error_key" to null))
                    )
                )
                return@forEach
            }
            val firebaseValue = when (value) {
                // A null value is passed through, which makes Firebase remove that user property.
                null -> null
                is Boolean -> {
                    if (value) "true" else "false"
                }
                else -> {
                    val stringValue = value.toString()
                    // Values over 36 characters report error 124 and are truncated; for example, a
                    // 40-character value is stored as its first 36 characters.
                    if (stringValue.count() > firebaseMaxUserPropertyValueLength) {
                        AppLogger.error(
                            ErrorMapper.toThrowable(
                                AnalyticsError(errorBuilder, 124, hashMapOf("lmd_error_underlying_error_key" to null))
                            )
                        )
                    }
                    stringValue.take(firebaseMaxUserPropertyValueLength)
                }
            }
            limitedUserProperties[key] = firebaseValue
            firebaseAnalytics.setUserProperty(key, firebaseValue)
        }

        // This check runs after every property has already been set, so exceeding 25 only reports
        // error 126. The count includes null-valued entries.
        if (limitedUserProperties.count() > firebaseMaxUserPropertiesCount) {
            AppLogger.error(
                ErrorMapper.toThrowable(
                    AnalyticsError(errorBuilder, 126, hashMapOf("lmd_error_underlying_error_key" to null))
                )
            )
        }

        AppLogger.log("Update user properties: $userProperties")
    }

    /**
     * Parameter keys that tags are read with, the session-counter property name, and the length,
     * count and session-duration limits checked above.
     */
    companion object {
        private const val firebaseAnalyticsProviderName = "firebase"
        private const val userIdProperty = "user_id"
        private const val typeKey = "type"
        private const val nameKey = "name"
        private const val eventKey = "event"
        private const val propertiesKey = "properties"
        private const val incrementPageViewCountKey = "increment_page_view_count"
        private const val allowedInBackgroundKey = "allowed_in_background"
        private const val nPageSessionCount = "provider.n_ieme_page_session"
        private const val firebaseMaxEventTagNameLength = 40
        private const val firebaseMaxPropertyKeyLength = 40
        private const val firebaseMaxPropertyValueLength = 100
        private const val firebaseMaxEventPropertiesCount = 25
        private const val firebaseMaxUserPropertyNameLength = 24
        private const val firebaseMaxUserPropertyValueLength = 36
        private const val firebaseMaxUserPropertiesCount = 25
        private const val sessionMaxDurationSeconds = 1800L
    }
}
