/*
 * Converts SettingsConfiguration to and from a JSON object with the keys
 * text_size_customization_disabled and theme_customization_disabled. fromJson records which keys
 * appeared in a bit mask. When both appeared, it calls the constructor directly. Otherwise it
 * calls the Kotlin default-arguments constructor through reflection, so absent fields get their
 * declared defaults. toJson always writes both keys.
 */
package com.brivedex.androidapp.features.configuration.model.application

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SettingsConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<SettingsConfiguration>() {
    @Volatile
    private var constructorRef: Constructor<SettingsConfiguration>? = null

    private val options = JsonReader.Options.of(
        "text_size_customization_disabled",
        "theme_customization_disabled",
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "textSizeCustomizationDisabled",
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(SettingsConfiguration)"
    }

    override fun fromJson(reader: JsonReader): SettingsConfiguration {
        var textSizeCustomizationDisabled: Boolean? = null
        var darkModeCustomizationDisabled: Boolean? = null
        // Starts with every bit set; bit 0 is cleared when text_size_customization_disabled is
        // read and bit 1 for theme_customization_disabled, even if the value is JSON null.
        var mask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    textSizeCustomizationDisabled = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    darkModeCustomizationDisabled = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra JSON fields do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // -1 with bits 0 and 1 cleared is -4, meaning both keys were present.
        if (mask == -4) {
            return SettingsConfiguration(
                textSizeCustomizationDisabled = textSizeCustomizationDisabled,
                darkModeCustomizationDisabled = darkModeCustomizationDisabled,
            )
        }

        // Some fields were absent: the default-arguments constructor fills them in
        val localConstructor = this.constructorRef ?: SettingsConfiguration::class.java.getDeclaredConstructor(
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }

        // Set bits in mask tell the synthetic constructor which parameters to replace with
        // defaults; e.g. only the first key present leaves mask -2, so bit 1 makes
        // darkModeCustomizationDisabled take its default, null. The trailing null fills the marker
        // parameter.
        return localConstructor.newInstance(
            textSizeCustomizationDisabled,
            darkModeCustomizationDisabled,
            mask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SettingsConfiguration?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("text_size_customization_disabled")
        nullableBooleanAdapter.toJson(writer, value_.textSizeCustomizationDisabled)

        writer.name("theme_customization_disabled")
        nullableBooleanAdapter.toJson(writer, value_.darkModeCustomizationDisabled)

        writer.endObject()
    }
}
