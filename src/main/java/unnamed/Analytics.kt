package unnamed

import com.brivedex.androidapp.analytics.providers.firebase.FirebaseAnalyticsProvider
import com.brivedex.androidapp.analytics.source.ScreenSource
import fr.torralio.foundation.navigation.NavigationInfo
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The screen an analytics event comes from.
 */
data class AnalyticsSource(val screen: ScreenSource) {
    val name: String get() = screen.name
    /** The value screens pass on to each other, e.g. in an activity result. */
    val value: String get() = screen.name.lowercase()
}

object AnalyticsSourceMapper {
    fun fromString(value: String): AnalyticsSource? =
        ScreenSource.values().firstOrNull { it.name.equals(value, ignoreCase = true) }?.let { AnalyticsSource(it) }

    fun fromSource(source: String): AnalyticsSource? = fromString(source)

    fun fromNavigationInfo(navigationInfo: NavigationInfo): AnalyticsSource? = navigationInfo.source?.let { fromString(it) }
}

/** A tag that tells one analytics provider what to send for an event. */
interface AnalyticsTag {
    val provider: String
    val parameters: Map<String, Any?>
    val isIgnored: Boolean
}

/** The app's own tag of an event: the provider sends it as an event under the event's name. */
class EventTag(override val provider: String, eventName: String) : AnalyticsTag {
    override val parameters: Map<String, Any?> = mapOf("type" to "event", "name" to eventName)
    override val isIgnored = false
}

/**
 * Something that happened in the app, sent to every analytics provider with the tags it brings.
 */
abstract class AnalyticsEvent(val name: String) {
    open fun getTags(provider: String): List<AnalyticsTag> = listOf(EventTag(provider, name))
    open fun getEventParams(provider: String): Map<String, Any?>? = null
    override fun toString() = name
}

class AppStartedEvent : AnalyticsEvent("app_started")
class AppStoppedEvent : AnalyticsEvent("app_stopped")
class StartupTracingEvent : AnalyticsEvent("startup_tracing")

class NewTokenEvent(val token: String) : AnalyticsEvent("new_token") {
    override fun getEventParams(provider: String) = mapOf("token" to token)
}

class NotificationPermissionEvent(val enabled: Boolean) : AnalyticsEvent("notification_permission") {
    override fun getEventParams(provider: String) = mapOf("enabled" to enabled)
}

class LmdErrorEvent(val error: LmdError) : AnalyticsEvent("error") {
    override fun getEventParams(provider: String): Map<String, Any?> =
        mapOf("title" to error.title(), "message" to error.message()) + error.extras()
}

enum class ProviderType { ANALYTICS }

/**
 * One analytics service that events are sent to once it is started.
 */
interface AnalyticsProvider {
    val providerType: ProviderType
    fun trackEvent(event: AnalyticsEvent, source: AnalyticsSource?, inBackground: Boolean)
    fun start()
    fun stop()
}

/**
 * Sends events to the analytics providers.
 */
interface AnalyticsTracker {
    fun trackEvent(event: AnalyticsEvent, source: AnalyticsSource?)
}

/**
 * Sends each event to every registered provider, in the background unless the process is started. Firebase is
 * registered at the first event: it is built lazily, as it reports its errors through this tracker.
 */
@Singleton
class AnalyticsTrackerImpl @Inject constructor(
    private val errorBuilder: dagger.Lazy<ErrorBuilder>,
    firebase: dagger.Lazy<FirebaseAnalyticsProvider>,
) : AnalyticsTracker {
    private val providers = mutableListOf<AnalyticsProvider>()
    private val registered by lazy { register(firebase.get()) }

    /**
     * Starts a provider and sends it the events that follow. A provider follows the process lifecycle, whose observers
     * are added on the main thread: registered from another thread, it starts there, after this call.
     */
    fun register(provider: AnalyticsProvider) {
        providers += provider
        if (!errorBuilder.get().isAnalyticsAllowed()) return
        val main = android.os.Looper.getMainLooper()
        if (android.os.Looper.myLooper() == main) provider.start() else android.os.Handler(main).post(provider::start)
    }

    override fun trackEvent(event: AnalyticsEvent, source: AnalyticsSource?) {
        if (!errorBuilder.get().isAnalyticsAllowed()) return
        registered
        val inBackground = !androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle.currentState
            .isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)
        providers.forEach { it.trackEvent(event, source, inBackground) }
    }
}

/**
 * Maps the values an analytics tag asks for to its properties.
 */
interface PropertiesMapper {
    /**
     * Each property of [types] takes the value its type names, from the session's values first, then from
     * the source's data.
     */
    fun mapProperties(types: Map<String, String>, data: Map<String, Any?>?, sessionProperties: Map<String, Any?>, provider: String): Map<String, Any?>
}

class AnalyticsMapper @Inject constructor() : PropertiesMapper {
    override fun mapProperties(types: Map<String, String>, data: Map<String, Any?>?, sessionProperties: Map<String, Any?>, provider: String) =
        types.mapValues { (_, type) -> if (sessionProperties.containsKey(type)) sessionProperties[type] else data?.get(type) }
}

/** Seconds from this date to now. */
fun Date.secondsSince(): Long = (System.currentTimeMillis() - time) / 1000
