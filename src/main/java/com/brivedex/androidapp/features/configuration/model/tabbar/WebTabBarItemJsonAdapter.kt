/*
 * Converts between a JSON object and a WebTabBarItem, mapping snake_case keys such as "tab_title"
 * onto its properties. fromJson accepts keys in any order and hands each value to a per-type
 * adapter built once from the Moshi instance. It also records in a bitmask which optional keys
 * appeared. If every optional key arrived it calls the normal constructor; otherwise it calls
 * Kotlin's default-argument constructor, found by reflection and cached in constructorRef. toJson
 * writes the same keys back in a fixed order.
 */
package com.brivedex.androidapp.features.configuration.model.tabbar

import com.brivedex.androidapp.features.configuration.model.application.Illustration
import com.brivedex.androidapp.features.configuration.model.application.NavigationConfiguration
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import fr.torralio.foundation.filters.StreamFilter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class WebTabBarItemJsonAdapter(moshi: Moshi) : JsonAdapter<WebTabBarItem>() {

    override fun toString() = "GeneratedJsonAdapter(WebTabBarItem)"

    /**
     * The order of this list sets the index that selectName returns, so each case number in
     * fromJson must match its key's position here: "type" is 0 and "content_url" is 10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "id", "tab_title", "navigation", "tab_icon", "analytics_identifier",
        "analytics_data", "displayed_key", "hash", "parsing_filter",
        "content_url"
    )

    private val tabTypeAdapter: JsonAdapter<TabType> = moshi.adapter(
        TabType::class.java,
        emptySet(), "type"
    )

    /**
     * This adapter is shared by the two non-null string properties, id and hash, and fromJson
     * rejects a JSON null for either one.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "id"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(), "tabTitle"
        )

    private val nullableNavigationConfigurationAdapter: JsonAdapter<NavigationConfiguration?> =
        moshi.adapter(
            NavigationConfiguration::class.java,
            emptySet(), "navigation"
        )

    private val nullableIllustrationAdapter: JsonAdapter<Illustration?> =
        moshi.adapter(
            Illustration::class.java,
            emptySet(), "tabIcon"
        )

    /**
     * The values are typed as Any, so Moshi decodes them into plain forms: nested maps, lists,
     * strings, booleans, and Double for every number.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java, Any::class.java
            ), emptySet(), "analyticsData"
        )

    private val nullableStreamFilterAdapter: JsonAdapter<StreamFilter?> =
        moshi.adapter(
            StreamFilter::class.java,
            emptySet(), "parsingFilter"
        )

    @Volatile
    private var constructorRef: Constructor<WebTabBarItem>? = null

    override fun fromJson(reader: JsonReader): WebTabBarItem {
        reader.beginObject()
        // The mask starts with every bit set, and reading key index i clears bit 1 shl i, so id
        // clears 2 and content_url clears 1024. Bit 0 is never cleared because type has no
        // default.
        var mask = -1
        var type: TabType? = null
        var id: String? = null
        var tabTitle: String? = null
        var navigation: NavigationConfiguration? = null
        var tabIcon: Illustration? = null
        var analyticsIdentifier: String? = null
        var analyticsData: Map<String, Any?>? = null
        var displayedKey: String? = null
        var hash: String? = null
        var parsingFilter: StreamFilter? = null
        var contentUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys that are not listed in options are skipped together with their values,
                    // so extra JSON fields do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A "type" key that is present but null fails here with unexpectedNull, while
                    // an absent "type" fails later with missingProperty.
                    type = tabTypeAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "type", "type",
                        reader
                    )
                }
                1 -> {
                    id = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "id", "id",
                        reader
                    )
                    // This bit is cleared only after a non-null value has been read, which is why
                    // id!! in the direct-constructor branch cannot throw.
                    mask = mask and 2.inv()
                }
                2 -> {
                    tabTitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    navigation = nullableNavigationConfigurationAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    tabIcon = nullableIllustrationAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    analyticsIdentifier = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    analyticsData = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    displayedKey = nullableStringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    hash = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "hash", "hash",
                        reader
                    )
                    mask = mask and 256.inv()
                }
                9 -> {
                    parsingFilter = nullableStreamFilterAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    contentUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were read: call the primary constructor directly
        if (mask == -2047) {
            return WebTabBarItem(
                type = type ?: throw missingProperty("type", "type", reader),
                id = id!!,
                tabTitle = tabTitle,
                navigation = navigation,
                tabIcon = tabIcon,
                analyticsIdentifier = analyticsIdentifier,
                analyticsData = analyticsData,
                displayedKey = displayedKey,
                hash = hash!!,
                parsingFilter = parsingFilter,
                contentUrl = contentUrl
            )
        } else {
            // Some properties are missing: use the synthetic constructor that applies the defaults
            val localConstructor: Constructor<WebTabBarItem> = this.constructorRef ?: run {
                // These are the eleven property types in constructor order, followed by the Int
                // mask and the DefaultConstructorMarker that Kotlin appends. If WebTabBarItem's
                // constructor changes, this list must change too, or the lookup throws
                // NoSuchMethodException.
                val constructor = WebTabBarItem::class.java.getDeclaredConstructor(
                    TabType::class.java,
                    String::class.java,
                    String::class.java,
                    NavigationConfiguration::class.java,
                    Illustration::class.java,
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java,
                    StreamFilter::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                )
                this.constructorRef = constructor
                constructor
            }
            // Each set bit in mask tells the constructor to use that parameter's default. For
            // example, if only "hash" is absent, mask is -2047 or 256 = -1791, so the null passed
            // for hash is replaced by its default. The trailing null fills the marker slot.
            return localConstructor.newInstance(
                type ?: throw missingProperty("type", "type", reader),
                id, tabTitle, navigation, tabIcon, analyticsIdentifier, analyticsData,
                displayedKey, hash, parsingFilter, contentUrl,
                mask, null
            )

        }
    }

    /**
     * A null item throws instead of producing JSON null; callers that need nulls wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: WebTabBarItem?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // All eleven keys are written in options order, and null values go through the nullable
        // adapters. Whether those nulls appear in the output depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("type")
        tabTypeAdapter.toJson(writer, value_.type)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("tab_title")
        nullableStringAdapter.toJson(writer, value_.tabTitle)
        writer.name("navigation")
        nullableNavigationConfigurationAdapter.toJson(writer, value_.navigation)
        writer.name("tab_icon")
        nullableIllustrationAdapter.toJson(writer, value_.tabIcon)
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
        writer.name("content_url")
        nullableStringAdapter.toJson(writer, value_.contentUrl)
        writer.endObject()
    }
}
