/*
 * Reads and writes an Illustration as a JSON object. Reading loads the whole object into a map,
 * pulls known keys through MapValueReader and copies every key into extras. Writing emits only the
 * named fields, with asset names going through a collection adapter.
 */
package com.brivedex.androidapp.features.configuration.adapter

import com.brivedex.androidapp.features.configuration.model.application.Illustration
import unnamed.AdapterHelper
import com.squareup.moshi.FromJson
import unnamed.IllustrationFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import unnamed.MapValueReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types

class IllustrationJsonAdapter(moshi: Moshi) : JsonAdapter<Illustration>() {

    companion object {
        val factory = IllustrationFactory()
    }

    /**
     * Used only when writing, to emit assetNames as a JSON array of strings.
     */
    val assetNamesAdapter: JsonAdapter<Collection<String>> = AdapterHelper.createAdapter(
            moshi,
            Types.newParameterizedType(Collection::class.java, String::class.java),
            "cookies",
            "adapter(...)"
    )

    @FromJson
    override fun fromJson(jsonReader: JsonReader): Illustration {
        // The JSON value must be an object; anything else, null included, makes this cast throw.
        // For names, "a.png,b.png" gives [a.png, b.png], and "a, b" keeps the space in " b". An
        // empty string falls through to the list case, and a list holding any non-string gives
        // null.
        @Suppress("UNCHECKED_CAST")
        val element = jsonReader.readJsonValue() as Map<String, Any>

        // Either a comma-separated string or a list made only of strings
        @Suppress("UNCHECKED_CAST")
        val assetNames = MapValueReader.getStringValue("name", element)
            ?.takeIf { it.isNotEmpty() }
            ?.split(",")
            ?: MapValueReader.getListValue("name", element)
                ?.takeIf { names -> names.all { it is String } } as List<String>?

        val urlTemplate = MapValueReader.getStringValue("url", element)
        val urlDarkTemplate = MapValueReader.getStringValue("url_dark", element)
        val maxWidth = MapValueReader.getFloatValue("max_width", element)
        val maxHeight = MapValueReader.getFloatValue("max_height", element)
        val ratio = MapValueReader.getRatioValue("ratio", element)
        val title = MapValueReader.getStringValue("title", element)
        val caption = MapValueReader.getStringValue("caption", element)
        val credits = MapValueReader.getStringValue("credits", element)

        // Holds every input entry, including those already read into the fields above.
        val extras =
            hashMapOf<String, Any?>().apply {
            element.forEach {
                put(it.key, it.value)
            }
        }

        return Illustration(
            assetNames,
            urlTemplate,
            urlDarkTemplate,
            maxWidth,
            maxHeight,
            ratio,
            title,
            caption,
            credits,
            extras
        )
    }

    /**
     * Extras are not written, and names always come out as an array, even when they were read from
     * a comma-separated string.
     */
    @ToJson
    override fun toJson(writer: JsonWriter, value: Illustration?) {
        value?.let {
            writer.beginObject()

            writer.name("name")
            assetNamesAdapter.toJson(writer, it.assetNames)

            writer.name("url").value(it.urlTemplate)
            writer.name("url_dark").value(it.urlDarkTemplate)
            writer.name("max_width").value(it.maxWidth)
            writer.name("max_height").value(it.maxHeight)
            writer.name("ratio").value(it.ratio)
            writer.name("title").value(it.title)
            writer.name("caption").value(it.caption)
            writer.name("credits").value(it.credits)

            writer.endObject()
        } ?: let {
            writer.nullValue()
        }
    }
}
