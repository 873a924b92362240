/*
 * Converts AnalyticsConfiguration to and from JSON with Moshi. fromJson reads the one known key
 * into a local, skips every other key and records in mask0 whether the key appeared. It then calls
 * the plain constructor or, when the key was missing, a cached reflective constructor that applies
 * the declared default. toJson writes the key for any non-null value.
 */
package com.brivedex.androidapp.features.configuration.model.application

import androidx.compose.runtime.internal.StabilityInferred

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

@StabilityInferred(parameters = 0)
class AnalyticsConfigurationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AnalyticsConfiguration>() {

    /**
     * selectName reports a match by its position in this list, so index 0 must stay paired with
     * branch 0 and bit 0 of the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "last_teaser_timeout",
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "lastTeaserTimeout",
    )

    @Volatile
    private var constructorRef: Constructor<AnalyticsConfiguration>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("AnalyticsConfiguration").append(')')
    }

    override fun fromJson(reader: JsonReader): AnalyticsConfiguration {
        var lastTeaserTimeout: Double? = null
        // Each cleared bit marks a property read from JSON; the rest take their defaults.
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    lastTeaserTimeout = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // -1 with bit 0 cleared is 0xFFFFFFFE, meaning the key appeared, even as JSON null, so the
        // plain constructor is enough.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            return AnalyticsConfiguration(lastTeaserTimeout)
        }
        // The key was missing, so the default-arguments constructor is used. It takes the value,
        // then the mask, whose set bit 0 selects the declared default, then a null marker. The
        // lookup runs once and is cached in constructorRef.
        val constructor = this.constructorRef
            ?: AnalyticsConfiguration::class.java.getDeclaredConstructor(
                Double::class.javaObjectType,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java,
            ).also {
                constructorRef = it
            }

        return constructor.newInstance(
            lastTeaserTimeout,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AnalyticsConfiguration?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()
        writer.name("last_teaser_timeout")
        nullableDoubleAdapter.toJson(writer, value_.lastTeaserTimeout)
        writer.endObject()
    }
}
