/*
 * Reads a JSON object and decodes each entry of its "tags" list into an AnalyticsElementTag. It
 * looks up the single-tag adapter from Moshi, so each element goes through whichever adapter Moshi
 * holds for that type. Writing back to JSON emits nothing.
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
import com.squareup.moshi.ToJson

@StabilityInferred(parameters = 0)
internal class AnalyticsListElementTagJsonAdapter(
    private val moshi: Moshi
) : JsonAdapter<List<AnalyticsElementTag>>() {

    companion object {

        @JvmStatic
        val factory = moshiAdapterFactory<List<AnalyticsElementTag>?> {
            AnalyticsListElementTagJsonAdapter(moshi)
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: List<AnalyticsElementTag>?) {
        // Do nothing
    }

    @FromJson
    @Suppress("UnusedPrivateMember")
    override fun fromJson(jsonReader: JsonReader): List<AnalyticsElementTag> {
        // The safe cast gives null for a non-object value instead of throwing.
        val map = jsonReader.readJsonValue() as? Map<String, Any?>
        val tagParameters = MapReader.getList("tags", map)
        val tags = ArrayList<AnalyticsElementTag>()

        tagParameters
            ?.filterNotNull()
            ?.mapNotNullTo(tags) {
                // Entries that are not maps are passed as null, so nullSafe returns null and
                // mapNotNullTo skips them. Tags the element adapter rejects are dropped the same
                // way.
                moshi.adapter(AnalyticsElementTag::class.java).nullSafe().fromJsonValue(it as? Map<String, Any?>)
            }
        // Never null: when the list is absent or every entry is dropped, the result is empty.
        return tags
    }
}
