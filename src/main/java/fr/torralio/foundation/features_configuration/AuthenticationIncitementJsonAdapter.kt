/*
 * Reads and writes AuthenticationIncitement as a JSON object with four string keys, using one
 * shared string adapter for every field. fromJson records which keys it saw in a bit mask. When
 * all four were seen it calls the constructor directly; otherwise it calls the defaults-taking
 * constructor through reflection, so Kotlin fills the missing parameters with their defaults.
 * toJson always writes all four keys.
 */
package fr.torralio.foundation.features_configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress("UNCHECKED_CAST")
class AuthenticationIncitementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthenticationIncitement>() {

    /**
     * Key order here fixes the index selectName returns for each key, and so which mask bit each
     * field clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title_text",
        "subtitle_text",
        "login_text",
        "signup_text")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "titleText")

    /**
     * Looked up on first use; concurrent first calls may each look it up and store it, with the
     * same result.
     */
    @Volatile private var cachedConstructor: Constructor<AuthenticationIncitement>? = null

    override fun fromJson(reader: JsonReader): AuthenticationIncitement {
        var titleText: String? = null
        var subtitleText: String? = null
        var loginText: String? = null
        var signupText: String? = null
        // Starts with every bit set. Bit i is cleared when the key at index i is read, and a bit
        // still set tells the defaults constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    titleText = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    subtitleText = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    loginText = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    signupText = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With all four keys present the low four bits are cleared, giving 0xfffffff0; a key
        // present with a null value still clears its bit.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return AuthenticationIncitement(
                titleText = titleText,
                subtitleText = subtitleText,
                loginText = loginText,
                signupText = signupText)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<AuthenticationIncitement> =
                this.cachedConstructor ?: AuthenticationIncitement::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                    .also { this.cachedConstructor = it }
            // If only title_text and login_text arrived, mask0 is 0xfffffffa, so subtitleText and
            // signupText take their defaults.
            return localConstructor.newInstance(titleText, subtitleText, loginText, signupText,
                mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AuthenticationIncitement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title_text")
        stringAdapter.toJson(writer, value_.titleText)
        writer.name("subtitle_text")
        stringAdapter.toJson(writer, value_.subtitleText)
        writer.name("login_text")
        stringAdapter.toJson(writer, value_.loginText)
        writer.name("signup_text")
        stringAdapter.toJson(writer, value_.signupText)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AuthenticationIncitement)"
    }
}
