/*
 * Moshi adapter that converts between PrefetchGroup and a JSON object whose "items" field is a
 * list. It reads the object by matching names against one option, passes "items" to a list adapter
 * for PrefetchItem and skips any other field, then requires that items was seen. Writing rejects a
 * null group and emits the single "items" field. Each list element is parsed by whatever adapter
 * the Moshi instance returns for PrefetchItem.
 */
package com.brivedex.androidapp.features.prefetch

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import unnamed.PrefetchItem
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JSON adapter reading and writing [PrefetchGroup].
 */
@StabilityInferred(parameters = 0)
@Keep
class PrefetchGroupJsonAdapter(moshi: Moshi) : JsonAdapter<PrefetchGroup>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    /**
     * Built once per adapter from the Moshi instance, so the element adapter is looked up at
     * construction rather than on each read.
     */
    private val prefetchItemsAdapter: JsonAdapter<List<PrefetchItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PrefetchItem::class.java), emptySet(), "prefetchItems")

    override fun fromJson(reader: JsonReader): PrefetchGroup {
        reader.beginObject()

        var prefetchItems: List<PrefetchItem>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An "items" value of JSON null throws, while an empty array gives an empty list.
                0 -> prefetchItems = prefetchItemsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("prefetchItems", "items", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return PrefetchGroup(
            prefetchItems = prefetchItems ?: throw Util.missingProperty("prefetchItems", "items", reader), )
    }

    override fun toJson(writer: JsonWriter, value: PrefetchGroup?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("items")
        prefetchItemsAdapter.toJson(writer, value.prefetchItems)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(PrefetchGroup)"
}
