/*
 * Moshi adapter that converts between PrefetchContent and a JSON object with "metadata" and
 * "prefetch_groups" fields. Reading loops over the object's names, hands each known field to its
 * nested adapter and skips unknown ones, then builds the result only if both fields were found.
 * Writing emits both fields in that order. Metadata goes through the Moshi instance's adapter for
 * Metadata, and the groups go through a list adapter for PrefetchGroup, so errors inside those
 * values come from those adapters.
 */
package com.brivedex.androidapp.features.prefetch

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JSON adapter reading and writing [PrefetchContent].
 */
@StabilityInferred(parameters = 0)
@Keep
class PrefetchContentJsonAdapter(moshi: Moshi) : JsonAdapter<PrefetchContent>() {
    /**
     * The order here fixes the selectName results: 0 is "metadata", 1 is "prefetch_groups" and -1
     * is any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metadata", "prefetch_groups")

    private val metadataAdapter: JsonAdapter<Metadata> = moshi.adapter(Metadata::class.java, emptySet(), "metadata")
    private val prefetchGroupsAdapter: JsonAdapter<List<PrefetchGroup>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PrefetchGroup::class.java), emptySet(), "prefetchGroups")

    override fun fromJson(reader: JsonReader): PrefetchContent {
        reader.beginObject()

        var metadata: Metadata? = null
        var prefetchGroups: List<PrefetchGroup>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> metadata =
                    metadataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metadata", "metadata", reader)
                1 -> prefetchGroups =
                    prefetchGroupsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "prefetchGroups",
                        "prefetch_groups",
                        reader
                    )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // A missing field throws only after the whole object has been consumed; e.g.
        // {"metadata":{"hash":"a"}} fails on prefetch_groups.
        return PrefetchContent(
            metadata = metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
            prefetchGroups = prefetchGroups
                ?: throw Util.missingProperty("prefetchGroups", "prefetch_groups", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: PrefetchContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("metadata")
        metadataAdapter.toJson(writer, value.metadata)
        writer.name("prefetch_groups")
        prefetchGroupsAdapter.toJson(writer, value.prefetchGroups)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(PrefetchContent)"
}
