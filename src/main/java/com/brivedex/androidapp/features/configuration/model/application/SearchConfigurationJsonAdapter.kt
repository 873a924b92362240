/*
 * Converts SearchConfiguration to and from a JSON object with keys placeholder_idle and
 * placeholder_active, both handled by one shared nullable String adapter. fromJson records which
 * keys appeared in a bit mask and uses the primary constructor only when both did. Otherwise a
 * default-argument constructor, found by reflection and cached, lets the missing properties take
 * their declared defaults.
 */
package com.brivedex.androidapp.features.configuration.model.application

import androidx.compose.runtime.internal.StabilityInferred
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class SearchConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchConfiguration>() {

    private val options: Options = Options.of(
        "placeholder_idle",
        "placeholder_active"
    )

    /**
     * This one adapter serves both properties, even though the name passed is only the first
     * property's.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "placeholderIdle"
    )

    @Volatile
    private var constructorRef: Constructor<SearchConfiguration>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
        append("SearchConfiguration")
        append(')')
    }

    override fun fromJson(reader: JsonReader): SearchConfiguration {
        reader.beginObject()
        // Bit 0 stands for placeholder_idle and bit 1 for placeholder_active. Reading either key
        // clears its bit, even when its value is null.
        var _mask = -1
        var placeholderIdle: String? = null
        var placeholderActive: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    placeholderIdle = nullableStringAdapter.fromJson(reader)
                    _mask = _mask and 1.inv()
                }

                1 -> {
                    placeholderActive = nullableStringAdapter.fromJson(reader)
                    _mask = _mask and 2.inv()
                }
            }
        }
        reader.endObject()

        // -4 is -1 with bits 0 and 1 cleared, meaning both keys were present. With only
        // placeholder_active present the mask is -3, so bit 0 stays set and placeholderIdle takes
        // its default.
        return if (_mask == -4) {
            SearchConfiguration(
                placeholderIdle = placeholderIdle,
                placeholderActive = placeholderActive
            )
        } else {
            // Looked up on the first object missing a key and cached in the @Volatile field; the
            // Int mask and marker parameters select the default-argument constructor.
            @Suppress("UNCHECKED_CAST") val constructorRef =
                this.constructorRef ?: SearchConfiguration::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            constructorRef.newInstance(
                placeholderIdle,
                placeholderActive,
                _mask,
                null
            )
        }

    }

    /**
     * A null value throws instead of writing JSON null; callers that need null output must wrap
     * this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SearchConfiguration?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("placeholder_idle")
        nullableStringAdapter.toJson(writer, value_.placeholderIdle)
        writer.name("placeholder_active")
        nullableStringAdapter.toJson(writer, value_.placeholderActive)
        writer.endObject()
    }
}
