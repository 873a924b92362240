/*
 * Converts EditorialContentFavoritesElement to and from a JSON object with the keys "id" and
 * "type" through Moshi. fromJson accepts the keys in any order and skips unknown ones. It records
 * in a bit mask which fields it saw. It then builds the object either directly or through the
 * defaults constructor cached in constructorRef. toJson writes both keys in a fixed order.
 */
package fr.torralio.editorial.features.article.services.api.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class EditorialContentFavoritesElementJsonAdapter(moshi: Moshi) :
    JsonAdapter<EditorialContentFavoritesElement>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet<Annotation>(), "id")

    @Volatile
    private var constructorRef: Constructor<EditorialContentFavoritesElement>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(${"EditorialContentFavoritesElement"})"

    override fun fromJson(reader: JsonReader): EditorialContentFavoritesElement {
        var id: String? = null
        var type: String? = null
        // Each set bit means that property was not seen and should keep its default. Starting at
        // -1 sets every bit.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra JSON fields
                    // never fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // Clears bit 0. Example: if only "id" is present, mask0 ends as 0xfffffffe, so
                    // the full-read check below fails and type takes its default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Every field read: call the primary constructor; otherwise let the defaults constructor fill the gaps
        return if (mask0 == 0xfffffffc.toInt()) {
            EditorialContentFavoritesElement(
                id = id,
                type = type
            )
        } else {
            // The defaults constructor takes the values, then mask0 marking which parameters use
            // defaults, then a marker argument passed as null.
            val localConstructor: Constructor<EditorialContentFavoritesElement> =
                this.constructorRef ?: EditorialContentFavoritesElement::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                id,
                type, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: EditorialContentFavoritesElement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
