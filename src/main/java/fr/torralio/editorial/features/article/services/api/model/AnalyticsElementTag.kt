package fr.torralio.editorial.features.article.services.api.model

import fr.torralio.foundation.filters.StreamFilter

/**
 * An analytics tag of an editorial element: the provider it goes to, the filter that decides whether it is sent,
 * and every key of its JSON object.
 */
class AnalyticsElementTag(
    val provider: String,
    val parsingFilter: StreamFilter?,
    val parameters: HashMap<String, Any>,
)
