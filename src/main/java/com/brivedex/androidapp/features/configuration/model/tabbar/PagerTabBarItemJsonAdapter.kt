/*
 * Converts between JSON objects and PagerTabBarItem with Moshi, handing each field to a typed
 * adapter obtained from the Moshi instance at construction. fromJson walks the object once,
 * matching each key against a fixed name table, keeping values in locals and clearing one bit in
 * an int mask for each optional key it sees. When the object ends, a fully cleared mask calls the
 * constructor directly; otherwise a reflected, defaults-aware constructor, cached in a volatile
 * field, receives the mask so that absent fields get their defaults. toJson writes the same keys
 * back in table order.
 */
package com.brivedex.androidapp.features.configuration.model.tabbar

import androidx.compose.runtime.internal.StabilityInferred

import com.brivedex.androidapp.features.configuration.model.application.Illustration
import com.brivedex.androidapp.features.configuration.model.application.NavigationConfiguration

import fr.torralio.foundation.filters.StreamFilter

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
internal class PagerTabBarItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PagerTabBarItem>() {
    /**
     * Key order here fixes the indices that selectName returns in fromJson, so inserting or
     * reordering a name shifts every branch and mask bit after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "id", "tab_title",
        "tab_icon", "navigation", "analytics_identifier",
        "analytics_data", "displayed_key", "hash",
        "parsing_filter", "pages"
    )

    /**
     * The final string argument only labels the property in this adapter's error messages; it does
     * not choose which JSON key is read.
     */
    private val tabTypeAdapter: JsonAdapter<TabType> = moshi.adapter(
        TabType::class.java,
        emptySet(),
        "type"
    )

    /**
     * Shared by "id" and "hash", which both reject explicit nulls; the nullable variant below is
     * shared by the three optional string fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "tabTitle"
    )

    private val nullableIllustrationAdapter: JsonAdapter<Illustration?> = moshi.adapter(
        Illustration::class.java,
        emptySet(),
        "tabIcon"
    )

    private val nullableNavigationConfigurationAdapter: JsonAdapter<NavigationConfiguration?> =
        moshi.adapter(
            NavigationConfiguration::class.java,
            emptySet(),
            "navigation"
        )

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Any::class.java
        ),
        emptySet(),
        "analyticsData"
    )

    private val nullableStreamFilterAdapter: JsonAdapter<StreamFilter?> = moshi.adapter(
        StreamFilter::class.java,
        emptySet(),
        "parsingFilter"
    )

    private val nullableListOfPagerItemAdapter: JsonAdapter<List<PagerItem>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                PagerItem::class.java
            ),
            emptySet(),
            "pages"
        )

    override fun toString(): String = "GeneratedJsonAdapter(PagerTabBarItem)"

    /**
     * Looking up the synthetic defaults constructor by reflection is costly, so the first fromJson
     * call that needs it stores it here, and volatile makes the stored reference visible to other
     * threads.
     */
    @Volatile
    private var constructorRef: Constructor<PagerTabBarItem>? = null

    override fun fromJson(reader: JsonReader): PagerTabBarItem {
        // Starts with all bits set; bits 1 through 10 match the option indices of keys 1 to 10,
        // and each is cleared when that key appears. Bit 0, for "type", is never cleared.
        var mask: Int = -1
        reader.beginObject()
        var type: TabType? = null
        var id: String? = null
        var tabTitle: String? = null
        var tabIcon: Illustration? = null
        var navigation: NavigationConfiguration? = null
        var analyticsIdentifier: String? = null
        var analyticsData: Map<String, Any>? = null
        var displayedKey: String? = null
        var hash: String? = null
        var parsingFilter: StreamFilter? = null
        var pages: List<PagerItem>? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in the table,
            // whose name and value are then both skipped so unknown keys are tolerated.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // "type" has no mask bit: an explicit null fails here, and an absent key fails
                // later when the object is built.
                0 -> {
                    type = tabTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull(
                            "type",
                            "type",
                            reader
                        )
                    }
                }

                1 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null field aborts parsing with the reader's
                    // path, instead of falling back to a default.
                    if (id == null) {
                        throw Util.unexpectedNull(
                            "id",
                            "id",
                            reader
                        )
                    }
                    mask = mask and 0x00000002.inv()
                }

                2 -> {
                    tabTitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }

                3 -> {
                    tabIcon = nullableIllustrationAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }

                4 -> {
                    navigation = nullableNavigationConfigurationAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }

                5 -> {
                    analyticsIdentifier = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }

                6 -> {
                    analyticsData = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask = mask and 0x00000040.inv()
                }

                7 -> {
                    displayedKey = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000080.inv()
                }

                8 -> {
                    hash = stringAdapter.fromJson(reader)
                    if (hash == null) {
                        throw Util.unexpectedNull(
                            "hash",
                            "hash",
                            reader
                        )
                    }
                    mask = mask and 0x00000100.inv()
                }

                9 -> {
                    parsingFilter = nullableStreamFilterAdapter.fromJson(reader)
                    mask = mask and 0x00000200.inv()
                }

                10 -> {
                    pages = nullableListOfPagerItemAdapter.fromJson(reader)
                    mask = mask and 0x00000400.inv()
                }

                else -> {}
            }
        }
        reader.endObject()
        // Every property with a default value was read, so the primary constructor can be used directly
        if (mask == -2047) {
            // Reached only when bits 0x2 through 0x400 are all cleared (-1 - 2046 = -2047), so id
            // and hash were both read and checked non-null, which makes the casts below hold.
            return PagerTabBarItem(
                type = type ?: throw Util.missingProperty(
                    "type",
                    "type", reader
                ), id = id as String, tabTitle = tabTitle,
                tabIcon = tabIcon, navigation = navigation, analyticsIdentifier = analyticsIdentifier,
                analyticsData = analyticsData, displayedKey = displayedKey,
                hash = hash as String, parsingFilter = parsingFilter, pages = pages
            )
        } else {
            // Any missing key leaves its bit set; for example, JSON without "pages" gives -2047 +
            // 0x400 = -1023. The Kotlin-generated constructor takes the eleven values plus this
            // mask and a marker, and uses the declared default for each parameter whose bit is
            // set.
            val localConstructor: Constructor<PagerTabBarItem> = this.constructorRef ?: PagerTabBarItem::class.java.getDeclaredConstructor(
                TabType::class.java,
                String::class.java,
                String::class.java,
                Illustration::class.java,
                NavigationConfiguration::class.java,
                String::class.java,
                Map::class.java,
                String::class.java,
                String::class.java,
                StreamFilter::class.java,
                List::class.java,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            // Absent fields arrive here as null, and the constructor replaces them with defaults
            // because their mask bits are set; "type" must still be present.
            return localConstructor.newInstance(
                type ?: throw Util.missingProperty(
                    "type",
                    "type", reader
                ),
                id,
                tabTitle,
                tabIcon,
                navigation,
                analyticsIdentifier,
                analyticsData,
                displayedKey,
                hash,
                parsingFilter,
                pages,
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PagerTabBarItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written in the same order as options, and nullable fields are passed to
        // adapters that accept null; the writer's own null setting decides whether those pairs
        // appear in the output.
        writer.beginObject()
        writer.name("type")
        tabTypeAdapter.toJson(writer, value_.type)

        writer.name("id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("tab_title")
        nullableStringAdapter.toJson(writer, value_.tabTitle)

        writer.name("tab_icon")
        nullableIllustrationAdapter.toJson(writer, value_.tabIcon)

        writer.name("navigation")
        nullableNavigationConfigurationAdapter.toJson(writer, value_.navigation)

        writer.name("analytics_identifier")
        nullableStringAdapter.toJson(writer, value_.analyticsIdentifier)

        writer.name("analytics_data")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.analyticsData)

        writer.name("displayed_key")
        nullableStringAdapter.toJson(writer, value_.displayedKey)

        writer.name("hash")
        stringAdapter.toJson(writer, value_.hash)

        writer.name("parsing_filter")
        nullableStreamFilterAdapter.toJson(writer, value_.parsingFilter)

        writer.name("pages")
        nullableListOfPagerItemAdapter.toJson(writer, value_.pages)

        writer.endObject()
    }
}
