/*
 * Converts an ElementColor to and from a JSON object with optional "light" and "dark" strings.
 * When reading, ColorParser turns each string into a color; when writing, each color is written
 * back as six lowercase hex digits.
 */
package com.brivedex.androidapp.features.configuration.adapter

import fr.torralio.foundation.element.ElementColor
import unnamed.ColorParser
import unnamed.ElementColorFactory
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import unnamed.MapValueReader
import com.squareup.moshi.ToJson

class ElementColorAdapter : JsonAdapter<ElementColor>() {

    companion object {
        val factory = ElementColorFactory()
    }

    @FromJson
    override fun fromJson(jsonReader: JsonReader): ElementColor? {
        val objects = jsonReader.readJsonValue()
        // Any value that is not an object, JSON null included, gives a null result instead of an
        // error, and the value is consumed either way.
        val values = if (objects is Map<*, *>) objects else null

        @Suppress("UNCHECKED_CAST")
        val json = values as? Map<String, Any>?

        return json?.let {
            val dark = MapValueReader.getStringValue("dark", it)?.let { color ->
                ColorParser.parse(color)
            }

            val light = MapValueReader.getStringValue("light", it)?.let { color ->
                ColorParser.parse(color)
            }

            // A key that yields no string leaves that side null, but an ElementColor is still
            // built; the constructor takes light first, then dark.
            ElementColor(light, dark)
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: ElementColor?) {
        value?.let {
            writer.beginObject()

            // Hex string of the color without its alpha digits
            writer.name("dark").value(it.dark?.let { color -> "%06x".format(color and 0xFFFFFF) })

            // For example, 0xFF336699 and 0x00336699 are written as "336699".
            writer.name("light").value(it.light?.let { color -> "%06x".format(color and 0xFFFFFF) })

            writer.endObject()
        } ?: let {
            writer.nullValue()
        }
    }
}
