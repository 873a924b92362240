/*
 * Converts lists of routes. Each element goes through the adapter Moshi resolves for Route when
 * this adapter is built, which is RouteJsonAdapter when its factory is registered. A value that is
 * not an array reads as null, and a null list is written as null.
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
 * Reads a list of routes; entries that are not routes are dropped.
 */
class RoutesJsonAdapter(moshi: Moshi) : JsonAdapter<List<Route>>() {

    private val routeAdapter: JsonAdapter<Route> = moshi.adapter(Route::class.java)

    /**
     * For example, [{"id":"a"}, 3, {"x":1}] reads as [Route("a")] with RouteJsonAdapter, since the
     * two other entries decode to null and are dropped.
     */
    override fun fromJson(reader: JsonReader): List<Route>? =
        (reader.readJsonValue() as? List<*>)?.mapNotNull { routeAdapter.fromJsonValue(it) }

    override fun toJson(writer: JsonWriter, value: List<Route>?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginArray()
        value.forEach { routeAdapter.toJson(writer, it) }
        writer.endArray()
    }

    companion object {
        /**
         * Public so that StackRouteJsonAdapter can ask Moshi for the same List<Route> type that
         * this factory matches.
         */
        val type = Types.newParameterizedType(List::class.java, Route::class.java)
        val factory = SingleTypeFactory({ Types.equals(it, type) }, { RoutesJsonAdapter(it) })
    }
}
