/*
 * Converts RubricPagerItem to and from a JSON object with seven snake_case keys, using one
 * delegate adapter per property type taken from the Moshi instance given at construction. fromJson
 * stores each decoded value in a local and clears a mask bit for each defaulted property it reads.
 * It then calls either the plain constructor or a reflected defaults constructor, which is cached
 * in a volatile field across calls. toJson writes all seven keys in a fixed order.
 */
package com.brivedex.androidapp.features.configuration.model.tabbar

import com.brivedex.androidapp.features.configuration.model.application.Illustration
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import fr.torralio.foundation.filters.StreamFilter
import java.lang.reflect.Constructor

/**
 * Generated JsonAdapter for [RubricPagerItem].
 */
class RubricPagerItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RubricPagerItem>() {

    /**
     * Filled on the first fromJson call that takes the defaults path and reused afterwards; two
     * threads may both look it up, and each stores an equivalent Constructor.
     */
    @Volatile
    private var constructorRef: Constructor<RubricPagerItem>? = null

    /**
     * The position of each name is the index selectName returns, so reordering this list requires
     * renumbering the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "id",
        "title",
        "parsing_filter",
        "rubric_id",
        "disable_nav_bar_fold",
        "left_illustration",
    )

    private val nullablePagerItemTypeAdapter: JsonAdapter<PagerItemType?> =
        moshi.adapter(PagerItemType::class.java, emptySet(), "type")
    /**
     * Shared by id, title and rubric_id; a JSON null for any of them comes back as null here and
     * triggers unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStreamFilterAdapter: JsonAdapter<StreamFilter?> =
        moshi.adapter(StreamFilter::class.java, emptySet(), "parsingFilter")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "disableNavBarFold")
    private val nullableIllustrationAdapter: JsonAdapter<Illustration?> =
        moshi.adapter(Illustration::class.java, emptySet(), "leftIllustration")

    override fun toString(): String = "GeneratedJsonAdapter(RubricPagerItem)"

    override fun fromJson(reader: JsonReader): RubricPagerItem {
        var type: PagerItemType? = null
        var id: String? = null
        var title: String? = null
        var parsingFilter: StreamFilter? = null
        var rubricId: String? = null
        var disableNavBarFold: Boolean = false
        var leftIllustration: Illustration? = null
        // A cleared bit marks a parameter with a default value that was read from the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys come back as -1; a duplicate key is decoded again and its last value
            // wins.
            when (reader.selectName(options)) {
                0 -> {
                    type = nullablePagerItemTypeAdapter.fromJson(reader)
                    // Bit 0 is type's constructor position; it is cleared even when the value is
                    // null, so an explicit JSON null overrides the Kotlin default.
                    mask0 = mask0 and 0x1.inv()
                }
                // Required: a JSON null throws unexpectedNull here, while an absent key is caught
                // after the loop by missingProperty.
                1 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                // parsing_filter has no mask bit, so an absent key and an explicit null both leave
                // it null.
                3 -> parsingFilter = nullableStreamFilterAdapter.fromJson(reader)
                4 -> rubricId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("rubricId", "rubric_id", reader)
                5 -> {
                    disableNavBarFold = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("disableNavBarFold", "disable_nav_bar_fold", reader)
                    // 0x20 is bit 5, the position of disableNavBarFold among the constructor
                    // parameters; 0x40 below is bit 6 for leftIllustration.
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    leftIllustration = nullableIllustrationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -98 is -1 with bits 0, 5 and 6 (0x61, 97) cleared, so type, disable_nav_bar_fold and
        // left_illustration were all read; with only type absent the mask is -97 and the defaults
        // path is taken.
        if (mask0 == -98) {
            // Every parameter with a default value was present, so the constructor is called directly.
            return RubricPagerItem(
                type = type,
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                parsingFilter = parsingFilter,
                rubricId = rubricId ?: throw Util.missingProperty("rubricId", "rubric_id", reader),
                disableNavBarFold = disableNavBarFold,
                leftIllustration = leftIllustration,
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing values.
        val localConstructor: Constructor<RubricPagerItem> = constructorRef
            ?: RubricPagerItem::class.java.getDeclaredConstructor(
                PagerItemType::class.java,
                String::class.java,
                String::class.java,
                StreamFilter::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Illustration::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Each set bit whose parameter has a Kotlin default makes the defaults constructor use
        // that default, and the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            type,
            id ?: throw Util.missingProperty("id", "id", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            parsingFilter,
            rubricId ?: throw Util.missingProperty("rubricId", "rubric_id", reader),
            disableNavBarFold,
            leftIllustration,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: RubricPagerItem?) {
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
        writer.name("rubric_id")
        stringAdapter.toJson(writer, value_.rubricId)
        writer.name("disable_nav_bar_fold")
        booleanAdapter.toJson(writer, value_.disableNavBarFold)
        writer.name("left_illustration")
        nullableIllustrationAdapter.toJson(writer, value_.leftIllustration)
        writer.endObject()
    }
}
