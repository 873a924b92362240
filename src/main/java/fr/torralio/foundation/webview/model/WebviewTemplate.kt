package fr.torralio.foundation.webview.model

import com.squareup.moshi.Json

/**
 * A template that web views render content into, as the configuration's "templates" name them: its
 * HTML, a mustache template filled with the content's parameters.
 */
data class WebviewTemplate(@Json(name = "html") val html: String? = null)
