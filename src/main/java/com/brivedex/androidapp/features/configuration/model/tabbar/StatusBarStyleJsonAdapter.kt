/*
 * Reads and writes StatusBarStyle as a JSON object with optional light and dark string arrays,
 * delegating both to one list adapter from Moshi. fromJson records in a two-bit mask which keys
 * were seen and calls the constructor directly when both were. Otherwise it uses the cached
 * defaults constructor, so absent keys take their declared defaults. toJson always writes both
 * keys, light first.
 */
package com.brivedex.androidapp.features.configuration.model.tabbar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JsonAdapter for [StatusBarStyle].
 */
class StatusBarStyleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StatusBarStyle>() {

    /**
     * Cached after the first object missing a key is read, then reused by later calls.
     */
    @Volatile
    private var constructorRef: Constructor<StatusBarStyle>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("light", "dark")

    /**
     * One adapter serves both properties, since they share the type List<String>.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "light")

    override fun toString(): String = "GeneratedJsonAdapter(StatusBarStyle)"

    override fun fromJson(reader: JsonReader): StatusBarStyle {
        var light: List<String>? = null
        var dark: List<String>? = null
        // A cleared bit marks a parameter with a default value that was read from the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    light = nullableListOfStringAdapter.fromJson(reader)
                    // Cleared even when the value is JSON null, so an explicit null is kept rather
                    // than replaced by the default.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    dark = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -4 is -1 with bits 0 and 1 cleared, meaning both keys appeared; with only light present
        // the mask is -2 and dark takes its default.
        if (mask0 == -4) {
            return StatusBarStyle(
                light = light,
                dark = dark,
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing values.
        val localConstructor: Constructor<StatusBarStyle> = constructorRef
            ?: StatusBarStyle::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        return localConstructor.newInstance(light, dark, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: StatusBarStyle?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("light")
        nullableListOfStringAdapter.toJson(writer, value_.light)
        writer.name("dark")
        nullableListOfStringAdapter.toJson(writer, value_.dark)
        writer.endObject()
    }
}
