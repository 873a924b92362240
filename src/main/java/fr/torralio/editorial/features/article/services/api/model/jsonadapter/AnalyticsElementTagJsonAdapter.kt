package fr.torralio.editorial.features.article.services.api.model.jsonadapter

import androidx.compose.runtime.internal.StabilityInferred
import fr.torralio.editorial.features.article.services.api.model.AnalyticsElementTag
import unnamed.FromJson
import unnamed.JsonAdapter
import unnamed.JsonReader
import unnamed.JsonWriter
import unnamed.MapReader
import unnamed.Moshi
import unnamed.ParsingFilter
import unnamed.ToJson

/**
 * Builds one analytics tag from a raw JSON object; serialization writes nothing.
 */
@StabilityInferred(parameters = 0)
internal class AnalyticsElementTagJsonAdapter(
    private val moshi: Moshi
) : JsonAdapter<AnalyticsElementTag>() {

    companion object {

        @JvmStatic
        private val jsonFactory = moshiAdapterFactory<AnalyticsElementTag> {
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
        // A value that is not a map fails this cast and throws.
        val tag = jsonReader.t() as Map<String, Any>
        // A tag without a provider string yields null instead of a tag.
        val provider = MapReader.getString("provider", tag) ?: return null
        val parsingFilter = moshi.adapter(ParsingFilter::class.java)
            .fromJsonValue(tag["parsing_filter"])
        // The copy keeps every key, including "provider" and "parsing_filter", so parameters
        // mirror the whole source object.
        val parameters = HashMap<String, Any>().apply {
            putAll(tag)
        }
        return AnalyticsElementTag(provider, parsingFilter, parameters)
    }
}
