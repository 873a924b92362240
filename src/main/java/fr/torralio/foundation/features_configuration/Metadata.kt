/*
 * Holds an optional hash string read from the metadata JSON key.
 */
package fr.torralio.foundation.features_configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Metadata(
    @Json(name = "hash") val hash: String? = null
)
