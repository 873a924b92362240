/*
 * Holds a favorites payload as Moshi reads it: an id and type, AnalyticsElementTag lists for add
 * and remove events, and a list of status elements. Every property is nullable and defaults to
 * null.
 */
package fr.torralio.editorial.features.article.services.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EditorialContentFavorites(
    @Json(name = "id") val id: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "add_event") val addEvent: List<AnalyticsElementTag>? = null,
    @Json(name = "remove_event") val removeEvent: List<AnalyticsElementTag>? = null,
    @Json(name = "status_list") val statusList: List<EditorialContentFavoritesElement>? = null
)
