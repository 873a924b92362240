/*
 * Describes one alert with its type, title, optional subtitle and deeplink template, keyed by JSON
 * names.
 */
package fr.torralio.foundation.features_configuration

import com.squareup.moshi.Json
import unnamed.AlertType

data class Alert(
    @Json(name = "type") val type: AlertType,
    @Json(name = "title") val title: String,
    @Json(name = "subtitle") val subtitle: String?,
    @Json(name = "deeplink_template") val deeplinkTemplate: String
)
