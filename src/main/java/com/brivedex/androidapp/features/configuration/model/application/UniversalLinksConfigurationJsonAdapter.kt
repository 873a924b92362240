/*
 * Converts UniversalLinksConfiguration to and from a JSON object keyed article_regex_named,
 * password_lost_regex and password_reset_regex. fromJson tracks present keys in a bit mask. It
 * then either calls the constructor directly or, when some key is missing, calls a reflected
 * Kotlin default-arguments constructor cached in constructorRef. toJson always writes all three
 * keys.
 */
package com.brivedex.androidapp.features.configuration.model.application

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UniversalLinksConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<UniversalLinksConfiguration>() {
    @Volatile
    private var constructorRef: Constructor<UniversalLinksConfiguration>? = null

    private val options = JsonReader.Options.of(
        "article_regex_named",
        "password_lost_regex",
        "password_reset_regex",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "articleRegexNamed",
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(UniversalLinksConfiguration)"
    }

    override fun fromJson(reader: JsonReader): UniversalLinksConfiguration {
        var articleRegexNamed: String? = null
        var passwordLostRegex: String? = null
        var passwordResetRegex: String? = null
        // All bits start set; reading key 0, 1 or 2 clears bit 0, 1 or 2 respectively, whether the
        // value is a string or JSON null.
        var mask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    articleRegexNamed = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    passwordLostRegex = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    passwordResetRegex = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unrecognized keys and their values are discarded, so extra JSON fields do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // -1 with bits 0, 1 and 2 cleared is -8, so every key was present.
        if (mask == -8) {
            return UniversalLinksConfiguration(
                articleRegexNamed = articleRegexNamed,
                passwordLostRegex = passwordLostRegex,
                passwordResetRegex = passwordResetRegex,
            )
        }

        // Some fields were absent: the default-arguments constructor fills them in
        val localConstructor = this.constructorRef ?: UniversalLinksConfiguration::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }

        // Example: JSON with only article_regex_named leaves mask -2. Bits 1 and 2 stay set, so
        // both password regexes take their default, null. The final null fills the marker
        // parameter.
        return localConstructor.newInstance(
            articleRegexNamed,
            passwordLostRegex,
            passwordResetRegex,
            mask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: UniversalLinksConfiguration?,
    ) {
        // A null value is refused here rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("article_regex_named")
        nullableStringAdapter.toJson(writer, value_.articleRegexNamed)

        writer.name("password_lost_regex")
        nullableStringAdapter.toJson(writer, value_.passwordLostRegex)

        writer.name("password_reset_regex")
        nullableStringAdapter.toJson(writer, value_.passwordResetRegex)

        writer.endObject()
    }
}
