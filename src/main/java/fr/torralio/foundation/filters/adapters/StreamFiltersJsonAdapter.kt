/*
 * Reads a JSON array of filter objects into a list of StreamFilter. Each element is decoded by
 * Moshi's adapter for StreamFilter, and elements that decode to null are dropped.
 */
package fr.torralio.foundation.filters.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import fr.torralio.foundation.filters.StreamFilter
import unnamed.StreamFiltersFactory

/**
 * Deserializes a stream filters list, skipping entries that cannot be read
 */
internal class StreamFiltersJsonAdapter(private val moshi: Moshi) : JsonAdapter<List<StreamFilter>>() {

    companion object {
        val factory = StreamFiltersFactory()
    }

    @Suppress("UNCHECKED_CAST")
    @FromJson
    override fun fromJson(jsonReader: JsonReader): List<StreamFilter>? {
        // The cast is unchecked, so elements are not checked to be maps. Each element goes to
        // fromJsonValue as it is. Input that is not an array gives null.
        val list = jsonReader.readJsonValue() as? ArrayList<Map<String, Any>> ?: return null

        // The adapter is looked up once per call. For example, an array of three entries where one
        // decodes to null gives a list of two.
        val adapter = moshi.adapter(StreamFilter::class.java)
        return list.mapNotNull {
            adapter.nullSafe().fromJsonValue(it)
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: List<StreamFilter>?) {
        throw NotImplementedError()
    }
}
