/*
 * Supplies the data analytics providers attach around an event: the source screen, session values,
 * and the current user's id, status and services, read from UserInfoService at each call. It also
 * checks whether a content view should be tracked, dropping repeated views of the same content.
 * ContentViewEvent carries the viewed element's id as its only parameter.
 */
package unnamed

import fr.torralio.editorial.EditorialElement
import javax.inject.Inject

/** An editorial element seen by the user. */
class ContentViewEvent(val content: EditorialElement) : AnalyticsEvent("content_view") {
    override fun getEventParams(provider: String): Map<String, Any?> = mapOf("content_id" to content.id)
}

/**
 * What the analytics providers send beside an event's own tags: the source screen, the session and the user.
 */
interface AnalyticsEmbeddedContentDataSource {
    fun shouldTrackContent(id: String): Boolean
    fun getEventTags(event: AnalyticsEvent, provider: String): List<AnalyticsTag>?
    fun getMappedParams(provider: String, source: AnalyticsSource?, sessionProperties: Map<String, Any?>): Map<String, Any?>
    fun getSourceParams(source: AnalyticsSource?, provider: String): Map<String, Any?>?
    fun getUserIdentifiers(provider: String): Map<String, Any?>
    fun getUserProperties(provider: String): Map<String, Any?>
}

class AnalyticsDataSourceImpl @Inject constructor(private val userInfoService: UserInfoService) : AnalyticsEmbeddedContentDataSource {

    /**
     * Shared across calls and guarded by the synchronized shouldTrackContent; only the immediately
     * previous id is kept, so views of A, B, A count three while A, A counts one.
     */
    private var lastTrackedContentId: String? = null

    /** The same content seen again right after itself is one view. */
    @Synchronized
    override fun shouldTrackContent(id: String): Boolean {
        if (id == lastTrackedContentId) return false
        lastTrackedContentId = id
        return true
    }

    /** The app's events carry their tags themselves. */
    override fun getEventTags(event: AnalyticsEvent, provider: String): List<AnalyticsTag>? = null

    /**
     * The source entry is added after the session map, so it replaces any session value under the
     * same key, and it is null when no source is given.
     */
    override fun getMappedParams(provider: String, source: AnalyticsSource?, sessionProperties: Map<String, Any?>) =
        sessionProperties + (SOURCE to source?.value)

    override fun getSourceParams(source: AnalyticsSource?, provider: String): Map<String, Any?>? =
        source?.let { mapOf(SOURCE to it.value, SCREEN to it.name) }

    /**
     * A user with no id gives an empty map rather than a null entry.
     */
    override fun getUserIdentifiers(provider: String): Map<String, Any?> =
        userInfoService.getCurrentUser().id?.let { mapOf(USER_ID to it) } ?: emptyMap()

    override fun getUserProperties(provider: String): Map<String, Any?> {
        val user = userInfoService.getCurrentUser()
        // Services become one comma-joined string, e.g. [a, b] gives "a,b"; null services give a
        // null value.
        return mapOf(USER_STATUS to user.status(), SERVICES to user.services?.joinToString(","))
    }

    private companion object {
        const val SOURCE = "source"
        const val SCREEN = "screen"
        const val USER_ID = "user_id"
        const val USER_STATUS = "user_status"
        const val SERVICES = "services"
    }
}
