/*
 * Converts Route to and from JSON objects. Reading first takes the whole value as plain maps and
 * lists with readJsonValue, then picks out the keys. A value that is not an object, or an id that
 * is not a string, yields null instead of an error. Writing emits both keys, with properties as
 * JSON null when absent. The companion factory serves this adapter only for exactly the Route
 * class.
 */
package fr.torralio.foundation.navigation.data.jsonadapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import fr.torralio.foundation.navigation.data.Route
import unnamed.SingleTypeFactory

/**
 * Reads `{"id": "...", "properties": {...}}`; an object without an id, or anything else, reads as null.
 */
class RouteJsonAdapter(moshi: Moshi) : JsonAdapter<Route>() {

    private val propertiesAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    override fun fromJson(reader: JsonReader): Route? {
        // readJsonValue consumes the whole value whatever its shape, so the reader moves past it
        // even when null is returned.
        val map = reader.readJsonValue() as? Map<*, *> ?: return null
        val id = map["id"] as? String ?: return null
        // A properties value that is not an object becomes null. Its keys are not checked to be
        // strings, hence the unchecked cast, and its numbers arrive as Double from readJsonValue.
        @Suppress("UNCHECKED_CAST")
        return Route(id, map["properties"] as? Map<String, Any?>)
    }

    override fun toJson(writer: JsonWriter, value: Route?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("id").value(value.id)
        writer.name("properties")
        // nullSafe writes null for a Route without properties instead of failing on it.
        propertiesAdapter.nullSafe().toJson(writer, value.properties)
        writer.endObject()
    }

    companion object {
        val factory = SingleTypeFactory({ it == Route::class.java }, { RouteJsonAdapter(it) })
    }
}
