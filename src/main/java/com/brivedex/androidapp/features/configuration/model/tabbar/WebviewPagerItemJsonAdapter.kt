/*
 * Converts WebviewPagerItem to and from a JSON object with seven snake_case keys, handing each
 * value to a Moshi adapter fetched once in the constructor. fromJson reads keys in any order into
 * locals and records in a bit mask which defaultable properties appeared. It then builds the item
 * through the normal constructor, or through a reflective constructor that takes the mask. toJson
 * writes every property under the same keys, so its output can be read back by fromJson.
 */
package com.brivedex.androidapp.features.configuration.model.tabbar

import com.brivedex.androidapp.features.configuration.model.application.Illustration
import fr.torralio.foundation.filters.StreamFilter
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebviewPagerItemJsonAdapter(moshi: Moshi) : JsonAdapter<WebviewPagerItem>() {

    @Volatile
    private var constructorRef: Constructor<WebviewPagerItem>? = null

    /**
     * selectName returns the position of a matched key in this list, so this order must match the
     * numbered branches in fromJson; an unmatched key yields -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "type",
            "id",
            "title",
            "parsing_filter",
            "content_url",
            "disable_nav_bar_fold",
            "left_illustration"
        )

    private val nullablePagerItemTypeAdapter: JsonAdapter<PagerItemType?> =
        moshi.adapter(PagerItemType::class.java, emptySet(), "type")

    /**
     * Shared by id, title and content_url, all three of which fromJson treats as required and
     * non-null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

        private val nullableStreamFilterAdapter: JsonAdapter<StreamFilter?> =
        moshi.adapter(StreamFilter::class.java, emptySet(), "parsingFilter")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "disableNavBarFold")

    private val nullableIllustrationAdapter: JsonAdapter<Illustration?> =
        moshi.adapter(Illustration::class.java, emptySet(), "leftIllustration")

    /**
     * Capacity 38 is the exact result length: 21 characters of prefix, 16 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("WebviewPagerItem").append(')')
    }

    override fun fromJson(reader: JsonReader): WebviewPagerItem {
        var type: PagerItemType? = null
        var id: String? = null
        var title: String? = null
        var parsingFilter: StreamFilter? = null
        var contentUrl: String? = null
        // Only a filler for the primitive parameter; if the key is absent, bit 5 of the mask stays
        // set and the constructor's own default replaces this false.
        var disableNavBarFold: Boolean? = false
        var leftIllustration: Illustration? = null

        // Starts with every bit set; reading type, disable_nav_bar_fold or left_illustration
        // clears bit 0, 5 or 6, while the other keys leave the mask unchanged.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = nullablePagerItemTypeAdapter.fromJson(reader)

                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // An explicit JSON null fails here at once, while a missing key is only
                    // detected after the loop.
                    id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }
                2 -> {
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                }
                3 -> {
                    parsingFilter = nullableStreamFilterAdapter.fromJson(reader)

                }
                4 -> {
                    contentUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("contentUrl", "content_url", reader)
                }
                5 -> {
                    disableNavBarFold = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disableNavBarFold",
                            "disable_nav_bar_fold",
                            reader
                        )

                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    leftIllustration = nullableIllustrationAdapter.fromJson(reader)

                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    // Unknown keys are consumed together with their value so the reader stays
                    // positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xffffff9e is -1 with 0x01, 0x20 and 0x40 cleared, so it means all three defaultable
        // keys were present; JSON lacking left_illustration leaves 0xffffffde and takes the else
        // branch.
        if (mask0 == 0xffffff9e.toInt()) {
            return WebviewPagerItem(
                type = type,
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                parsingFilter = parsingFilter,
                contentUrl = contentUrl ?: throw Util.missingProperty(
                    "contentUrl",
                    "content_url",
                    reader
                ),
                disableNavBarFold = disableNavBarFold as Boolean,
                leftIllustration = leftIllustration
            )
        } else {
            // Some properties were absent: use the synthetic constructor that applies their defaults
            val localConstructor: Constructor<WebviewPagerItem> = this.constructorRef
                ?: WebviewPagerItem::class.java.getDeclaredConstructor(
                    PagerItemType::class.java,
                    String::class.java,
                    String::class.java,
                    StreamFilter::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Illustration::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Bits still set in mask0 tell the constructor which parameters to replace with
            // defaults, and the trailing null fills its marker parameter; required strings still
            // throw missingProperty when absent.
            return localConstructor.newInstance(
                type,
                id ?: throw Util.missingProperty("id", "id", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                parsingFilter,
                contentUrl ?: throw Util.missingProperty("contentUrl", "content_url", reader),
                disableNavBarFold,
                leftIllustration,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all seven keys in a fixed order, whichever were present when read; a null item throws
     * instead of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: WebviewPagerItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("type")
        nullablePagerItemTypeAdapter.toJson(writer, value_.type)

        writer.name("id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("title")
        stringAdapter.toJson(writer, value_.title)

        writer.name("parsing_filter")
        nullableStreamFilterAdapter.toJson(writer, value_.parsingFilter)

        writer.name("content_url")
        stringAdapter.toJson(writer, value_.contentUrl)

        writer.name("disable_nav_bar_fold")
        booleanAdapter.toJson(writer, value_.disableNavBarFold)

        writer.name("left_illustration")
        nullableIllustrationAdapter.toJson(writer, value_.leftIllustration)

        writer.endObject()
    }
}
