/*
 * Moshi adapter that reads a JSON object and builds the PrefetchItem subtype chosen by its "type"
 * field. An unknown type, a value that isn't an object, or a missing list gives null instead of an
 * item.
 */
package com.brivedex.androidapp.features.prefetch

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import unnamed.MapParser
import unnamed.PrefetchItem
import unnamed.PrefetchItemFactory

@StabilityInferred(parameters = 0)
class PrefetchItemJsonAdapter : JsonAdapter<PrefetchItem>() {

    companion object {
        @JvmField
        val factory = PrefetchItemFactory()
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: PrefetchItem?) {
        // Custom serialization not supported.
    }

    @FromJson
    override fun fromJson(jsonReader: JsonReader): PrefetchItem? {
        // readJsonValue consumes the whole value, so the reader moves past it even when null is
        // returned, for example for an array or a string.
        val jsonData = jsonReader.readJsonValue() as? Map<String, *> ?: return null
        val itemType = jsonData["type"]
        // For example, {"type":"element","ids":["a","b"]} gives PrefetchElement(ELEMENT, [a, b]),
        // while a missing or unrecognised type falls to else and gives null.
        return when (itemType) {
            "element" -> {
                val idList: List<String> = MapParser.getList("ids", jsonData) ?: return null
                PrefetchElement(
                    type = PrefetchItemType.ELEMENT,
                    ids = idList
                )
            }
            "webview" -> {
                val urlList: List<String> = MapParser.getList("urls", jsonData) ?: return null
                PrefetchWebview(
                    type = PrefetchItemType.WEBVIEW,
                    urls = urlList
                )
            }
            else -> null
        }
    }
}
