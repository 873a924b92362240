/*
 * Converts SubscriptionIncitement to and from a JSON object with Moshi, handling all eight keys
 * through one shared String adapter. fromJson matches each key by its index in the options table,
 * keeps the value in a local and clears that key's bit in an int mask. It then calls the plain
 * constructor if every key was seen. Otherwise it calls Kotlin's default-argument constructor
 * through reflection, passing the mask so that absent properties take their defaults; that
 * constructor is cached in a volatile field. toJson writes the eight keys in a fixed order and
 * refuses a null value.
 */
package fr.torralio.foundation.features_configuration

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SubscriptionIncitementJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionIncitement>() {

    /**
     * selectName returns the index of a key in this list, so this order must match the when
     * branches 0 to 7 in fromJson; inserting a key in the middle would send every later value into
     * the wrong property.
     */
    private val options = JsonReader.Options.of(
        "title_text",
        "subtitle_text",
        "subscription_text",
        "subscription_deeplink",
        "footer_text",
        "footer_deeplink",
        "login_text",
        "login_underlined_text"
    )

    /**
     * This one adapter decodes and encodes all eight properties, even though only titleText is
     * named here.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "titleText")

    /**
     * Filled on first use; Volatile lets other threads see the stored value, and a race on first
     * use only repeats the lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<SubscriptionIncitement>? = null

    override fun fromJson(reader: JsonReader): SubscriptionIncitement {
        var titleText: String? = null
        var subtitleText: String? = null
        var subscriptionText: String? = null
        var subscriptionDeeplink: String? = null
        var footerText: String? = null
        var footerDeeplink: String? = null
        var loginText: String? = null
        var loginUnderlinedText: String? = null
        // One bit per parameter; a bit is cleared once its value has been read
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // An unlisted key gives -1. A repeated key is read again, so its last value wins, and
            // clearing its bit a second time changes nothing.
            when (reader.selectName(options)) {
                0 -> {
                    titleText = stringAdapter.fromJson(reader)
                    // Bits 0 to 7 follow the constructor's parameter order, from 1 for titleText
                    // up to 128 for loginUnderlinedText.
                    mask = mask and 1.inv()
                }
                1 -> {
                    subtitleText = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    subscriptionText = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    subscriptionDeeplink = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    footerText = stringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    footerDeeplink = stringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    loginText = stringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    loginUnderlinedText = stringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // Clearing the eight low bits of -1 leaves -256, so equality means every key appeared; a
        // body holding only title_text leaves the mask at -2.
        return if (mask == -256) {
            // All parameters were read, invoke the constructor directly.
            SubscriptionIncitement(
                titleText,
                subtitleText,
                subscriptionText,
                subscriptionDeeplink,
                footerText,
                footerDeeplink,
                loginText,
                loginUnderlinedText
            )
        } else {
            // Some parameters were not read: use the synthetic constructor so their defaults apply
            val localConstructor: Constructor<SubscriptionIncitement> =
                cachedConstructor ?: SubscriptionIncitement::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                ).also { cachedConstructor = it }

            // A set bit tells the synthetic constructor to use that parameter's default. With mask
            // -2, only titleText keeps its read value and the other seven are null. The final null
            // fills the DefaultConstructorMarker slot.
            localConstructor.newInstance(
                titleText,
                subtitleText,
                subscriptionText,
                subscriptionDeeplink,
                footerText,
                footerDeeplink,
                loginText,
                loginUnderlinedText,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SubscriptionIncitement?) {
        if (value == null) {
            // A null value is rejected with this exception rather than written as JSON null.
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // All eight keys are written, null properties included; the writer's settings decide
        // whether null entries appear in the output.
        writer.beginObject()
        writer.name("title_text")
        stringAdapter.toJson(writer, value.titleText)
        writer.name("subtitle_text")
        stringAdapter.toJson(writer, value.subtitleText)
        writer.name("subscription_text")
        stringAdapter.toJson(writer, value.subscriptionText)
        writer.name("subscription_deeplink")
        stringAdapter.toJson(writer, value.subscriptionDeeplink)
        writer.name("footer_text")
        stringAdapter.toJson(writer, value.footerText)
        writer.name("footer_deeplink")
        stringAdapter.toJson(writer, value.footerDeeplink)
        writer.name("login_text")
        stringAdapter.toJson(writer, value.loginText)
        writer.name("login_underlined_text")
        stringAdapter.toJson(writer, value.loginUnderlinedText)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SubscriptionIncitement)"
    }
}
