/*
 * Turns one JSON analytics tag object into an AnalyticsElementTag; writing back to JSON emits
 * nothing. fromJson reads the whole value as a map, requires a "provider" string, decodes
 * "parsing_filter" through Moshi's StreamFilter adapter and keeps the full map as parameters. The
 * companion factory builds this adapter around the Moshi instance it is given.
 */
package fr.torralio.editorial.features.article.services.api.model.jsonadapter

import androidx.compose.runtime.internal.StabilityInferred
import fr.torralio.editorial.features.article.services.api.model.AnalyticsElementTag
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import unnamed.MapReader
import com.squareup.moshi.Moshi
import fr.torralio.foundation.filters.StreamFilter
import com.squareup.moshi.ToJson

@StabilityInferred(parameters = 0)
internal class AnalyticsElementTagJsonAdapter(
    private val moshi: Moshi
) : JsonAdapter<AnalyticsElementTag>() {

    companion object {

        @JvmStatic
        val factory = moshiAdapterFactory<AnalyticsElementTag> {
            AnalyticsElementTagJsonAdapter(moshi)
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: AnalyticsElementTag?) {
        // Do nothing
    }

    @FromJson
    @Suppress("UnusedPrivateMember")
    override fun fromJson(jsonReader: JsonReader): AnalyticsElementTag? {
        // The cast is unchecked, so a top-level value that is not a JSON object throws here.
        val tag = jsonReader.readJsonValue() as Map<String, Any>
        // A tag without a provider string yields null rather than a partial tag.
        val provider = MapReader.getString("provider", tag) ?: return null
        val parsingFilter = moshi.adapter(StreamFilter::class.java)
            .fromJsonValue(tag["parsing_filter"])
        // The copy keeps every key, including "provider" and "parsing_filter", not just the extra
        // ones.
        val parameters = HashMap<String, Any>().apply {
            putAll(tag)
        }
        return AnalyticsElementTag(provider, parsingFilter, parameters)
    }
}
