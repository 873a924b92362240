/*
 * Moshi adapter that converts between Metadata and a JSON object holding one string field, "hash".
 * Reading walks the object's names, takes "hash" through the string adapter and skips any other
 * name, then fails if hash was never seen. Writing rejects a null value and emits the object with
 * that single field.
 */
package com.brivedex.androidapp.features.prefetch

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter reading and writing [Metadata].
 */
@StabilityInferred(parameters = 0)
@Keep
class MetadataJsonAdapter(moshi: Moshi) : JsonAdapter<Metadata>() {
    /**
     * In selectName, index 0 means "hash" and -1 means any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hash")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "hash")

    override fun fromJson(reader: JsonReader): Metadata {
        reader.beginObject()

        var hash: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A "hash" value that is present but null throws here; if "hash" appears twice,
                // the last value wins.
                0 -> hash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hash", "hash", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return Metadata(
            hash = hash ?: throw Util.missingProperty("hash", "hash", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: Metadata?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("hash")
        stringAdapter.toJson(writer, value.hash)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(Metadata)"
}
