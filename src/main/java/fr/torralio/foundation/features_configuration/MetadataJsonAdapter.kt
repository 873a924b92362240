/*
 * Converts Metadata to and from a JSON object with a single hash key. fromJson clears a mask bit
 * when hash is read. If hash was never read, it builds the object through the reflective defaults
 * constructor so that hash takes its default.
 */
package fr.torralio.foundation.features_configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress("UNCHECKED_CAST")
class MetadataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Metadata>() {

    private val options: JsonReader.Options = JsonReader.Options.of("hash")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "hash")

    @Volatile private var cachedConstructor: Constructor<Metadata>? = null

    override fun fromJson(reader: JsonReader): Metadata {
        var hash: String? = null
        // -1 marks hash as defaulted; reading the key, even with a null value, clears bit 0 to
        // give 0xfffffffe.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated hash key overwrites the earlier value; other keys are skipped along with
            // their values.
            when (reader.selectName(options)) {
                0 -> {
                    hash = stringAdapter.fromJson(reader)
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
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Metadata(hash = hash)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<Metadata> = this.cachedConstructor ?:
                Metadata::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                .also { this.cachedConstructor = it }
            // For {} the mask stays -1, and the call passes hash = null plus that mask so the
            // default is applied.
            return localConstructor.newInstance(hash, mask0, null)
        }
    }

    /**
     * A null Metadata is refused with an exception unless the adapter is wrapped by nullSafe; a
     * null hash is still handed to stringAdapter.
     */
    override fun toJson(writer: JsonWriter, value_: Metadata?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hash")
        stringAdapter.toJson(writer, value_.hash)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Metadata)"
    }
}
