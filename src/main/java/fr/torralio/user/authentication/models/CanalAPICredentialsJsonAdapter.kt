/*
 * Reads and writes CanalAPICredentials as a JSON object with the keys email and password, both
 * through one shared String adapter. fromJson ignores any other keys and throws if either key
 * holds null or is absent. toJson writes both keys in a fixed order and refuses a null object.
 */
package fr.torralio.user.authentication.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CanalAPICredentialsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CanalAPICredentials>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email", "password")

     private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "email")

    override fun fromJson(reader: JsonReader): CanalAPICredentials {
        reader.beginObject()
        var email: String? = null
        var password: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // unexpectedNull handles a key that is present but set to a JSON null; if a
                    // key is repeated, the later value replaces the earlier one.
                    email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                }
                1 -> {
                    password = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("password", "password", reader)
                }
            }
        }
        reader.endObject()
        // missingProperty handles a key that never appeared; for example, {"email":"a"} fails here
        // on password.
        return CanalAPICredentials(
                email = email ?: throw Util.missingProperty("email", "email", reader),
                password = password ?: throw Util.missingProperty("password", "password", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CanalAPICredentials?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CanalAPICredentials)"
}
