/*
 * Converts the list of all tabs' stacks. Each element goes through the adapter Moshi resolves for
 * StackRoute when this adapter is built, which is StackRouteJsonAdapter when its factory is
 * registered. A value that is not an array reads as null. The companion factory matches only
 * List<StackRoute>.
 */
package fr.torralio.foundation.navigation.data.jsonadapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import fr.torralio.foundation.navigation.data.StackRoute
import unnamed.SingleTypeFactory

/**
 * Reads the stacks of all tabs; entries that are not stacks are dropped.
 */
class StackRoutesJsonAdapter(moshi: Moshi) : JsonAdapter<List<StackRoute>>() {

    private val stackAdapter: JsonAdapter<StackRoute> = moshi.adapter(StackRoute::class.java)

    /**
     * With StackRouteJsonAdapter, [{"tab_id":"home"}, {"routes":[]}] reads as one
     * StackRoute("home", []), since the entry without a tab id decodes to null and is dropped.
     */
    override fun fromJson(reader: JsonReader): List<StackRoute>? =
        (reader.readJsonValue() as? List<*>)?.mapNotNull { stackAdapter.fromJsonValue(it) }

    override fun toJson(writer: JsonWriter, value: List<StackRoute>?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginArray()
        value.forEach { stackAdapter.toJson(writer, it) }
        writer.endArray()
    }

    companion object {
        /**
         * Private, unlike RoutesJsonAdapter.type, because only this factory compares against it.
         */
        private val type = Types.newParameterizedType(List::class.java, StackRoute::class.java)
        val factory = SingleTypeFactory({ Types.equals(it, type) }, { StackRoutesJsonAdapter(it) })
    }
}
