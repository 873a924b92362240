package com.brivedex.androidapp.features.editorial

/**
 * Identifiers of the template URLs, each with its template name.
 */
enum class TemplateUrlId(val templateName: String) {
    /** Element template. */
    ELEMENT("element"),

    /** Rubric template. */
    RUBRIC("rubric"),
}
