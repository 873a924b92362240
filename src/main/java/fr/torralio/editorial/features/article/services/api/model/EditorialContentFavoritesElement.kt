/*
 * Holds one entry of a favorites status list: a nullable id and type, each null when absent.
 */
package fr.torralio.editorial.features.article.services.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EditorialContentFavoritesElement(
    @Json(name = "id") val id: String? = null,
    @Json(name = "type") val type: String? = null
)
