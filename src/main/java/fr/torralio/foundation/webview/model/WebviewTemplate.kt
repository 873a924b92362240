package fr.torralio.foundation.webview.model

/**
 * A template that web views render content into, as the configuration's "templates" name them.
 */
class WebviewTemplate
