/*
 * Converts NavigationConfiguration to and from JSON objects with snake_case keys, handing each
 * property's value to a per-type adapter taken from the Moshi instance at construction. fromJson
 * reads entries in any order and records in a bit mask which of the eight keys appeared. If all
 * eight appeared, it calls the primary constructor; otherwise it calls the Kotlin default-argument
 * constructor, found once by reflection and cached, so absent properties take their declared
 * defaults. toJson writes all eight names in a fixed order.
 */
package com.brivedex.androidapp.features.configuration.model.application

import androidx.compose.runtime.internal.StabilityInferred
import com.brivedex.androidapp.features.configuration.adapter.properties.OptionalPropertyBooleanNotNull
import com.brivedex.androidapp.features.configuration.model.tabbar.StatusBarStyle
import fr.torralio.foundation.element.ElementColor
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class NavigationConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NavigationConfiguration>() {

    /**
     * The index of each name is its case number in fromJson and its bit position in the mask:
     * index i clears bit 1 shl i, so status_bar_style at index 6 clears 64.
     */
    private val options: Options = Options.of(
        "left_illustration",
        "title_text",
        "accessibility_title",
        "tint_color",
        "background_color",
        "disable_folding",
        "status_bar_style",
        "subscription_deeplink"
    )

    private val nullableIllustrationAdapter: JsonAdapter<Illustration?> = moshi.adapter(
        Illustration::class.java, emptySet(), "leftIllustration"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "titleText"
    )

    private val nullableElementColorAdapter: JsonAdapter<ElementColor?> = moshi.adapter(
        ElementColor::class.java, emptySet(), "tintColor"
    )

    /**
     * Reads disable_folding through the Boolean adapter Moshi supplies for the
     * OptionalPropertyBooleanNotNull qualifier, so handling of odd values lives there.
     */
    private val booleanAtOptionalPropertyBooleanNotNullAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        setOf(OptionalPropertyBooleanNotNull()),
        "disableFolding"
    )

    private val nullableStatusBarStyleAdapter: JsonAdapter<StatusBarStyle?> = moshi.adapter(
        StatusBarStyle::class.java, emptySet(), "statusBarStyle"
    )

    @Volatile
    private var constructorRef: Constructor<NavigationConfiguration>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(")
        append("NavigationConfiguration")
        append(')')
    }

    override fun fromJson(reader: JsonReader): NavigationConfiguration {
        reader.beginObject()
        // Starts with every bit set, and each key read clears its bit, so a bit still set at the
        // end marks an absent property that takes its default. An explicit JSON null still clears
        // the bit, so the constructor receives null, not the default.
        var mask = -1

        var leftIllustration: Illustration? = null
        var titleText: String? = null
        var accessibilityTitle: String? = null
        var tintColor: ElementColor? = null
        var backgroundColor: ElementColor? = null
        // This value is used only if the key appears; otherwise bit 32 stays set and the
        // default-argument constructor ignores it.
        var disableFolding = false
        var statusBarStyle: StatusBarStyle? = null
        var subscriptionDeeplink: String? = null

        while (reader.hasNext()) {
            // selectName returns -1 for names not in options without consuming the name, hence
            // skipName before skipValue. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    leftIllustration = nullableIllustrationAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    titleText = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    accessibilityTitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    tintColor = nullableElementColorAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    backgroundColor = nullableElementColorAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    // A null result fails with Util.unexpectedNull, naming both the property and
                    // the JSON key, because the property is a non-null Boolean.
                    disableFolding = booleanAtOptionalPropertyBooleanNotNullAdapter
                        .fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disableFolding", "disable_folding", reader
                        )
                    mask = mask and 32.inv()
                }

                6 -> {
                    statusBarStyle = nullableStatusBarStyleAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }

                7 -> {
                    subscriptionDeeplink = nullableStringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
            }
        }
        reader.endObject()

        // Clearing bits 1 through 128 from -1 gives 0xFFFFFF00, meaning every key appeared and no
        // defaults are needed.
        if (mask == 0xFFFFFF00.toInt()) {
            return NavigationConfiguration(
                leftIllustration = leftIllustration,
                titleText = titleText,
                accessibilityTitle = accessibilityTitle,
                tintColor = tintColor,
                backgroundColor = backgroundColor,
                disableFolding = disableFolding,
                statusBarStyle = statusBarStyle,
                subscriptionDeeplink = subscriptionDeeplink
            )
        } else {
            // The parameter types follow the primary constructor in order, then the Int mask and
            // the marker type that select the default-argument constructor.
            @Suppress("UNCHECKED_CAST") val constructorRef =
                this.constructorRef ?: NavigationConfiguration::class.java.getDeclaredConstructor(
                    Illustration::class.java,
                    String::class.java,
                    String::class.java,
                    ElementColor::class.java,
                    ElementColor::class.java,
                    Boolean::class.javaPrimitiveType,
                    StatusBarStyle::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // Example: input with only title_text and tint_color clears bits 2 and 8, leaving mask
            // -11. The other six parameters then take defaults, and the values passed for them are
            // ignored. The trailing null fills the marker slot.
            return constructorRef.newInstance(
                leftIllustration,
                titleText,
                accessibilityTitle,
                tintColor,
                backgroundColor,
                disableFolding,
                statusBarStyle,
                subscriptionDeeplink,
                mask,
                null
            )
        }

    }

    override fun toJson(writer: JsonWriter, value_: NavigationConfiguration?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Names are written in the same order as options; whether null-valued entries appear
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("left_illustration")
        nullableIllustrationAdapter.toJson(writer, value_.leftIllustration)
        writer.name("title_text")
        nullableStringAdapter.toJson(writer, value_.titleText)
        writer.name("accessibility_title")
        nullableStringAdapter.toJson(writer, value_.accessibilityTitle)
        writer.name("tint_color")
        nullableElementColorAdapter.toJson(writer, value_.tintColor)
        writer.name("background_color")
        nullableElementColorAdapter.toJson(writer, value_.backgroundColor)
        writer.name("disable_folding")
        booleanAtOptionalPropertyBooleanNotNullAdapter.toJson(
            writer,
            value_.disableFolding
        )
        writer.name("status_bar_style")
        nullableStatusBarStyleAdapter.toJson(writer, value_.statusBarStyle)
        writer.name("subscription_deeplink")
        nullableStringAdapter.toJson(writer, value_.subscriptionDeeplink)
        writer.endObject()
    }
}
