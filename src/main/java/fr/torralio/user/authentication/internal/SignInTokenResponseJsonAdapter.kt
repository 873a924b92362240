/*
 * Decodes and encodes SignInTokenResponse as a JSON object whose only key is refresh_token.
 * fromJson reads fields in any order and skips unknown keys. It tracks in a bit mask which
 * constructor parameters were present, then picks either the plain constructor or the one that
 * fills in defaults. toJson writes the refresh_token key for any non-null value it is given.
 */
package fr.torralio.user.authentication.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SignInTokenResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SignInTokenResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("refresh_token")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "token")

  @Volatile
  private var cachedConstructor: Constructor<SignInTokenResponse>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SignInTokenResponse").append(')') }

  override fun fromJson(reader: JsonReader): SignInTokenResponse {
    var token: String? = null
    // Bit 0 stands for token. All bits start set, meaning every parameter still needs its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          token = stringAdapter.fromJson(reader)
          // Clearing bit 0 marks token as read, even when the JSON value was null, which turns -1
          // into -2.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 means every defaultable parameter was read, so the plain constructor runs. If
    // refresh_token never appeared, the mask stays -1.
    return if (mask0 == -2) {
      SignInTokenResponse(
        token = token
      )
    } else {
      // The constructor is looked up once by reflection and kept in the volatile field. Mask bit 0
      // tells Kotlin's default-argument constructor to use token's default of null, and the
      // trailing null fills the marker parameter.
      val localConstructor: Constructor<SignInTokenResponse> = this.cachedConstructor ?:
          SignInTokenResponse::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.cachedConstructor = it }
      localConstructor.newInstance(
          token,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SignInTokenResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}
