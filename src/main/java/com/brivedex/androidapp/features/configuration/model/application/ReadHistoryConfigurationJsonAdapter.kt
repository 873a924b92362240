/*
 * Converts ReadHistoryConfiguration to and from a JSON object with the single key max_length.
 * fromJson records in a bit mask whether the key appeared. If it did, the object is built through
 * the primary constructor; if not, through a default-argument constructor found by reflection and
 * cached, so maxLength takes its declared default.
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
class ReadHistoryConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReadHistoryConfiguration>() {

    private val options: Options = Options.of(
        "max_length"
    )

    /**
     * Uses the boxed Integer type, so a JSON null yields a null maxLength rather than an error.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "maxLength"
    )

    @Volatile
    private var constructorRef: Constructor<ReadHistoryConfiguration>? = null

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(")
        append("ReadHistoryConfiguration")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ReadHistoryConfiguration {
        reader.beginObject()
        var _mask = -1
        var maxLength: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    maxLength = nullableIntAdapter.fromJson(reader)
                    _mask = _mask and 1.inv()
                }
            }
        }
        reader.endObject()

        // -2 is -1 with only bit 0 cleared, meaning max_length was present, even if its value was
        // null; if the key is absent the mask stays -1 and the default path runs.
        return if (_mask == -2) {
            ReadHistoryConfiguration(
                maxLength = maxLength
            )
        } else {
            @Suppress("UNCHECKED_CAST") val constructorRef =
                this.constructorRef ?: ReadHistoryConfiguration::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // The mask here is -1, so the default-argument constructor ignores the null maxLength
            // passed and applies the declared default; the trailing null fills the marker slot.
            constructorRef.newInstance(
                maxLength,
                _mask,
                null
            )
        }

    }

    override fun toJson(writer: JsonWriter, value_: ReadHistoryConfiguration?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("max_length")
        nullableIntAdapter.toJson(writer, value_.maxLength)
        writer.endObject()
    }
}
