/*
 * Adapts StreamFilterContract by handing reading and writing to a StreamFilterAdapter. Reading
 * passes straight through to it. Writing goes to it only when the contract value is a
 * StreamFilter.
 */
package fr.torralio.foundation.filters.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import fr.torralio.foundation.filters.StreamFilter
import unnamed.StreamFilterContract
import unnamed.StreamFilterContractFactory

/**
 * Calls an internal adapter ({@link StreamFilterAdapter}) to deserialize contract
 * Serializes only StreamFilter
 */
internal class StreamFilterContractJsonAdapter(
    private val adapter: StreamFilterAdapter
) :
    JsonAdapter<StreamFilterContract>() {

    companion object {
        val factory = StreamFilterContractFactory()
    }

    @FromJson
    override fun fromJson(jsonReader: JsonReader): StreamFilterContract? {
        // The result, null included, comes entirely from the wrapped adapter.
        return adapter.fromJson(jsonReader)
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: StreamFilterContract?) {
        // Null values and contracts that are not StreamFilter instances are written as JSON null
        // instead of causing an error. The is check also smart-casts value for the call below.
        if (value is StreamFilter) {
            adapter.toJson(writer, value)
        } else {
            writer.nullValue()
        }
    }
}
