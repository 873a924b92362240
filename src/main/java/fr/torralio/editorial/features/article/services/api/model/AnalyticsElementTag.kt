package fr.torralio.editorial.features.article.services.api.model

import fr.torralio.foundation.filters.StreamFilter
import unnamed.AnalyticsTag

/**
 * An analytics tag of an editorial element: the provider it goes to, the filter that decides whether it is sent,
 * and every key of its JSON object.
 */
class AnalyticsElementTag(
    override val provider: String,
    val parsingFilter: StreamFilter?,
    override val parameters: HashMap<String, Any>,
) : AnalyticsTag {
    /** Whether its filter, once given the app and user to evaluate against, keeps it from being sent. */
    override val isIgnored: Boolean get() = parsingFilter?.evaluate() == false
}
