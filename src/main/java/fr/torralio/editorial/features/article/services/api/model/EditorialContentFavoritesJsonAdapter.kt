/*
 * Reads and writes EditorialContentFavorites as a JSON object with five keys through Moshi. Nested
 * values go to adapters for strings, AnalyticsElementTag lists and
 * EditorialContentFavoritesElement lists. fromJson accepts the keys in any order, skips unknown
 * ones and records each key it saw in mask0. If all five appeared, it calls the primary
 * constructor; otherwise it uses the reflective defaults constructor cached in constructorRef.
 * toJson writes all five keys in declaration order, whatever order they were read in.
 */
package fr.torralio.editorial.features.article.services.api.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class EditorialContentFavoritesJsonAdapter(moshi: Moshi) :
    JsonAdapter<EditorialContentFavorites>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "type", "add_event", "remove_event", "status_list")

    /**
     * One adapter serves both id and type.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet<Annotation>(), "id")

    /**
     * One adapter serves both add_event and remove_event, since they share the element type.
     */
    private val analyticsTagListAdapter: JsonAdapter<List<AnalyticsElementTag>?> =
        moshi.adapter<List<AnalyticsElementTag>?>(Types.newParameterizedType(
            List::class.java, AnalyticsElementTag::class.java), emptySet<Annotation>(),
            "addEvent")

    /**
     * Each list element is decoded by the adapter Moshi resolves for
     * EditorialContentFavoritesElement.
     */
    private val elementListAdapter: JsonAdapter<List<EditorialContentFavoritesElement>?> =
        moshi.adapter<List<EditorialContentFavoritesElement>?>(Types.newParameterizedType(
            List::class.java, EditorialContentFavoritesElement::class.java),
            emptySet<Annotation>(), "statusList")

    @Volatile
    private var constructorRef: Constructor<EditorialContentFavorites>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(${"EditorialContentFavorites"})"

    override fun fromJson(reader: JsonReader): EditorialContentFavorites {
        var id: String? = null
        var type: String? = null
        var addEvent: List<AnalyticsElementTag>? = null
        var removeEvent: List<AnalyticsElementTag>? = null
        var statusList: List<EditorialContentFavoritesElement>? = null
        // Bits 0 to 4 follow the five properties in declaration order. A bit that is still set
        // means the property was absent and keeps its default.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching name in options, or -1 when the key is
            // not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // A JSON null here still clears the bit, so the property is null as read
                    // rather than defaulted; for this class both outcomes give null.
                    addEvent = analyticsTagListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    removeEvent = analyticsTagListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    statusList = elementListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // Every field read: call the primary constructor; otherwise let the defaults constructor fill the gaps
        return if (mask0 == 0xffffffe0.toInt()) {
            EditorialContentFavorites(
                id = id,
                type = type,
                addEvent = addEvent,
                removeEvent = removeEvent,
                statusList = statusList
            )
        } else {
            // Example: JSON with only id and status_list gives -1 and 0xfffffffe and 0xffffffef,
            // which is 0xffffffee. That leaves bits 1, 2 and 3 set, so type, addEvent and
            // removeEvent take their null defaults through this path.
            val localConstructor: Constructor<EditorialContentFavorites> =
                this.constructorRef ?: EditorialContentFavorites::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, List::class.java, List::class.java,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // After the five values, the arguments must match the Kotlin defaults constructor
            // exactly: the Int mask, then the marker passed as null.
            localConstructor.newInstance(
                id,
                type, addEvent, removeEvent, statusList, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: EditorialContentFavorites?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names are written in a fixed order matching the options list used for reading.
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("add_event")
        analyticsTagListAdapter.toJson(writer, value_.addEvent)
        writer.name("remove_event")
        analyticsTagListAdapter.toJson(writer, value_.removeEvent)
        writer.name("status_list")
        elementListAdapter.toJson(writer, value_.statusList)
        writer.endObject()
    }
}
