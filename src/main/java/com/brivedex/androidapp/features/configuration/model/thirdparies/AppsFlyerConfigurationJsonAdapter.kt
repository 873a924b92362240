/*
 * Reads and writes AppsFlyerConfiguration as a JSON object with keys active and
 * last_teaser_timeout, delegating the values to a boolean adapter and a boxed-double Moshi
 * adapter. fromJson records in a bit mask which keys appeared. When both did, it calls the
 * constructor directly; otherwise it passes the mask to a cached reflective constructor so that
 * missing properties take their declared defaults.
 */
package com.brivedex.androidapp.features.configuration.model.thirdparies

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppsFlyerConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<AppsFlyerConfiguration>() {

    @Volatile
    private var constructorRef: Constructor<AppsFlyerConfiguration>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("active", "last_teaser_timeout")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "active")

    /**
     * The boxed Double type lets a JSON null be read as null instead of failing.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "lastTeaserTimeout")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("AppsFlyerConfiguration").append(')')
    }

    override fun fromJson(reader: JsonReader): AppsFlyerConfiguration {
        // Filler for the primitive parameter; when active is absent, bit 0 stays set and the
        // reflective path substitutes the declared default.
        var active: Boolean? = false
        var lastTeaserTimeout: Double? = null

        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // JSON null is rejected for active, while lastTeaserTimeout accepts it.
                    active = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("active", "active", reader)

                    mask0 = mask0 and -2
                }
                1 -> {
                    lastTeaserTimeout = nullableDoubleAdapter.fromJson(reader)

                    mask0 = mask0 and -3
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xfffffffc equals -4, which is -1 with bits 0 and 1 cleared by -2 and -3;
        // {"active":true} leaves -2, so lastTeaserTimeout falls back to null through the else
        // branch.
        if (mask0 == 0xfffffffc.toInt()) {
            return AppsFlyerConfiguration(
                active = active as Boolean,
                lastTeaserTimeout = lastTeaserTimeout
            )
        } else {
            // Some properties were absent: use the synthetic constructor that applies their defaults
            val localConstructor: Constructor<AppsFlyerConfiguration> = this.constructorRef
                ?: AppsFlyerConfiguration::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Double::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The trailing null fills the constructor's marker parameter.
            return localConstructor.newInstance(active, lastTeaserTimeout, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppsFlyerConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("active")
        booleanAdapter.toJson(writer, value_.active)

        writer.name("last_teaser_timeout")
        nullableDoubleAdapter.toJson(writer, value_.lastTeaserTimeout)

        writer.endObject()
    }
}
