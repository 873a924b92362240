/*
 * Converts StackRoute to and from {"tab_id", "routes"} objects. Reading takes the whole value with
 * readJsonValue, and yields null for a value that is not an object or has no string tab_id. The
 * routes are handed to whatever adapter Moshi resolves for List<Route>, which is RoutesJsonAdapter
 * when its factory is registered.
 */
package fr.torralio.foundation.navigation.data.jsonadapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import fr.torralio.foundation.navigation.data.Route
import fr.torralio.foundation.navigation.data.StackRoute
import unnamed.SingleTypeFactory

/**
 * Reads `{"tab_id": "...", "routes": [...]}`; an object without a tab id reads as null.
 */
class StackRouteJsonAdapter(moshi: Moshi) : JsonAdapter<StackRoute>() {

    /**
     * Resolved once at construction, from the type RoutesJsonAdapter.factory matches.
     */
    private val routesAdapter: JsonAdapter<List<Route>> = moshi.adapter(RoutesJsonAdapter.type)

    override fun fromJson(reader: JsonReader): StackRoute? {
        val map = reader.readJsonValue() as? Map<*, *> ?: return null
        val tabId = map["tab_id"] as? String ?: return null
        // Routes that are missing, or that the list adapter reads as null, become an empty list,
        // so a stack with a tab id always has a list.
        return StackRoute(tabId, routesAdapter.fromJsonValue(map["routes"]) ?: emptyList())
    }

    override fun toJson(writer: JsonWriter, value: StackRoute?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("tab_id").value(value.tabId)
        writer.name("routes")
        // value.routes is non-null in StackRoute, so the key always holds an array.
        routesAdapter.toJson(writer, value.routes)
        writer.endObject()
    }

    companion object {
        val factory = SingleTypeFactory({ it == StackRoute::class.java }, { StackRouteJsonAdapter(it) })
    }
}
