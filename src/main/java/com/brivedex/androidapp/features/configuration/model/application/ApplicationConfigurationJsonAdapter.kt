/*
 * Converts ApplicationConfiguration to and from JSON with Moshi, delegating its twenty properties
 * to per-type adapters built once when the adapter is created. fromJson reads keys in any order
 * into locals and records in a 20-bit mask which keys appeared. It then builds the object directly
 * when every key was present, or otherwise through a cached reflective constructor that fills the
 * missing properties with their declared defaults. toJson writes all twenty keys in a fixed order.
 * Adding a property means changing options, the when branches, the mask bits, both constructor
 * calls and toJson together.
 */
package com.brivedex.androidapp.features.configuration.model.application

import androidx.compose.runtime.internal.StabilityInferred

import com.brivedex.androidapp.features.configuration.model.PrefetchConfiguration
import com.brivedex.androidapp.features.configuration.model.tabbar.TabsConfiguration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

@StabilityInferred(parameters = 0)
class ApplicationConfigurationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApplicationConfiguration>() {

    /**
     * selectName reports a key by its position in this list, so index n here must match branch n
     * in fromJson and bit n of the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "deprecated_timeout",
        "base_url",
        "url_templates",
        "urls",
        "analytics",
        "illustrations",
        "universal_links",
        "versions",
        "tabs_configuration",
        "read_history",
        "suggested_update_url",
        "forced_update_url",
        "website_fallback_url",
        "cache",
        "selected_tab_timeout",
        "selected_page_timeout",
        "search",
        "favorites",
        "settings",
        "prefetch",
    )

    /**
     * One Double adapter serves deprecated_timeout, selected_tab_timeout and
     * selected_page_timeout. The trailing name is only used in Moshi's error reporting, so it need
     * not match the other two properties.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "deprecatedTimeout",
    )

    /**
     * Shared by base_url, suggested_update_url, forced_update_url and website_fallback_url, which
     * are all read and written as nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "baseUrl",
    )

    private val nullableUrlTemplatesConfigurationAdapter:
        JsonAdapter<UrlTemplatesConfiguration?> = moshi.adapter(
            UrlTemplatesConfiguration::class.java,
            emptySet(),
            "urlTemplates",
        )

    private val nullableUrlsApplicationConfigurationAdapter:
        JsonAdapter<UrlsApplicationConfiguration?> = moshi.adapter(
            UrlsApplicationConfiguration::class.java,
            emptySet(),
            "urls",
        )

    private val nullableAnalyticsConfigurationAdapter: JsonAdapter<AnalyticsConfiguration?> =
        moshi.adapter(
            AnalyticsConfiguration::class.java,
            emptySet(),
            "analytics",
        )

    private val nullableIllustrationsConfigurationAdapter:
        JsonAdapter<IllustrationsConfiguration?> = moshi.adapter(
            IllustrationsConfiguration::class.java,
            emptySet(),
            "illustrations",
        )

    private val nullableUniversalLinksConfigurationAdapter:
        JsonAdapter<UniversalLinksConfiguration?> = moshi.adapter(
            UniversalLinksConfiguration::class.java,
            emptySet(),
            "universalLinks",
        )

    /**
     * Types.newParameterizedType builds the List<VersionConfiguration> type, so Moshi supplies a
     * collection adapter that reads a JSON array and decodes each element with the
     * VersionConfiguration adapter.
     */
    private val nullableMutableListOfVersionConfigurationAdapter:
        JsonAdapter<List<VersionConfiguration>?> = moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                VersionConfiguration::class.java,
            ),
            emptySet(),
            "versions",
        )

    private val nullableTabsConfigurationAdapter: JsonAdapter<TabsConfiguration?> =
        moshi.adapter(
            TabsConfiguration::class.java,
            emptySet(),
            "tabsConfiguration",
        )

    private val nullableReadHistoryConfigurationAdapter: JsonAdapter<ReadHistoryConfiguration?> =
        moshi.adapter(
            ReadHistoryConfiguration::class.java,
            emptySet(),
            "readHistory",
        )

    private val nullableCacheConfigurationAdapter: JsonAdapter<CacheConfiguration?> =
        moshi.adapter(
            CacheConfiguration::class.java,
            emptySet(),
            "cache",
        )

    private val nullableSearchConfigurationAdapter: JsonAdapter<SearchConfiguration?> =
        moshi.adapter(
            SearchConfiguration::class.java,
            emptySet(),
            "search",
        )

    private val nullableFavoritesConfigurationAdapter: JsonAdapter<FavoritesConfiguration?> =
        moshi.adapter(
            FavoritesConfiguration::class.java,
            emptySet(),
            "favorites",
        )

    private val nullableSettingsConfigurationAdapter: JsonAdapter<SettingsConfiguration?> =
        moshi.adapter(
            SettingsConfiguration::class.java,
            emptySet(),
            "settings",
        )

    private val nullablePrefetchConfigurationAdapter: JsonAdapter<PrefetchConfiguration?> =
        moshi.adapter(
            PrefetchConfiguration::class.java,
            emptySet(),
            "prefetch",
        )

    @Volatile
    private var constructorRef: Constructor<ApplicationConfiguration>? = null

    /**
     * The capacity 46 is the exact length of the result: 21 characters for GeneratedJsonAdapter(,
     * 24 for ApplicationConfiguration and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ApplicationConfiguration").append(')')
    }

    override fun fromJson(reader: JsonReader): ApplicationConfiguration {
        // Every local starts as null, so a key given as JSON null and a missing key look the same
        // here. Only mask0 tells them apart, and it decides whether a null or the declared default
        // ends up in the object.
        var deprecatedTimeout: Double? = null
        var baseUrl: String? = null
        var urlTemplates: UrlTemplatesConfiguration? = null
        var urls: UrlsApplicationConfiguration? = null
        var analytics: AnalyticsConfiguration? = null
        var illustrations: IllustrationsConfiguration? = null
        var universalLinks: UniversalLinksConfiguration? = null
        var versions: List<VersionConfiguration>? = null
        var tabsConfiguration: TabsConfiguration? = null
        var readHistory: ReadHistoryConfiguration? = null
        var suggestedUpdateUrl: String? = null
        var forcedUpdateUrl: String? = null
        var websiteFallbackUrl: String? = null
        var cache: CacheConfiguration? = null
        var selectedTabTimeout: Double? = null
        var selectedPageTimeout: Double? = null
        var search: SearchConfiguration? = null
        var favorites: FavoritesConfiguration? = null
        var settings: SettingsConfiguration? = null
        var prefetch: PrefetchConfiguration? = null
        // Each cleared bit marks a property read from JSON; the rest take their defaults.
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            // selectName matches the next key against options and returns its index, or -1 for a
            // key not in the list. On a match, the reader is left on the value for that branch's
            // adapter to consume.
            when (reader.selectName(options)) {
                0 -> {
                    deprecatedTimeout = nullableDoubleAdapter.fromJson(reader)
                    // Each branch clears the bit matching its index: key 0 clears 0x1 here, key 4
                    // clears 0x10 and key 19 clears 0x80000. A key repeated in the JSON overwrites
                    // the local and clears the same bit again.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    baseUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // Nested objects are decoded by their own adapters, which consume the entire
                    // value, so the reader is back at this object's next key when the branch ends.
                    urlTemplates = nullableUrlTemplatesConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    urls = nullableUrlsApplicationConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    analytics = nullableAnalyticsConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    illustrations = nullableIllustrationsConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    universalLinks = nullableUniversalLinksConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    versions = nullableMutableListOfVersionConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    tabsConfiguration = nullableTabsConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    readHistory = nullableReadHistoryConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    // The three update and fallback URLs reuse the base_url string adapter but
                    // keep separate bits, 10 to 12, so each can fall back to its own default.
                    suggestedUpdateUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    forcedUpdateUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    websiteFallbackUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }
                13 -> {
                    cache = nullableCacheConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00002000.inv()
                }
                14 -> {
                    // The two selected timeouts reuse the deprecated_timeout adapter but keep
                    // separate bits, 14 and 15.
                    selectedTabTimeout = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00004000.inv()
                }
                15 -> {
                    selectedPageTimeout = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00008000.inv()
                }
                16 -> {
                    search = nullableSearchConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00010000.inv()
                }
                17 -> {
                    favorites = nullableFavoritesConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00020000.inv()
                }
                18 -> {
                    settings = nullableSettingsConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00040000.inv()
                }
                19 -> {
                    prefetch = nullablePrefetchConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00080000.inv()
                }
                -1 -> {
                    // On -1 the name has not been consumed. skipName takes it, and skipValue
                    // discards the value along with any nesting; both are needed to bring the
                    // reader to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Clearing bits 0 through 19 from -1 leaves 0xFFF00000. This matches only when all twenty
        // keys appeared at least once, in which case no default is needed and the normal
        // constructor is called without reflection.
        if (mask0 == 0xFFF00000.toInt()) {
            return ApplicationConfiguration(
                deprecatedTimeout = deprecatedTimeout,
                baseUrl = baseUrl,
                urlTemplates = urlTemplates,
                urls = urls,
                analytics = analytics,
                illustrations = illustrations,
                universalLinks = universalLinks,
                versions = versions,
                tabsConfiguration = tabsConfiguration,
                readHistory = readHistory,
                suggestedUpdateUrl = suggestedUpdateUrl,
                forcedUpdateUrl = forcedUpdateUrl,
                websiteFallbackUrl = websiteFallbackUrl,
                cache = cache,
                selectedTabTimeout = selectedTabTimeout,
                selectedPageTimeout = selectedPageTimeout,
                search = search,
                favorites = favorites,
                settings = settings,
                prefetch = prefetch,
            )
        }
        // The parameter types must list the primary-constructor properties in declaration order,
        // followed by the Int mask and DefaultConstructorMarker, the shape Kotlin gives its
        // default-arguments constructor. List is the erased form of List<VersionConfiguration>.
        // Any mismatch makes getDeclaredConstructor throw NoSuchMethodException.
        val constructor = this.constructorRef
            ?: ApplicationConfiguration::class.java.getDeclaredConstructor(
                Double::class.javaObjectType,
                String::class.java,
                UrlTemplatesConfiguration::class.java,
                UrlsApplicationConfiguration::class.java,
                AnalyticsConfiguration::class.java,
                IllustrationsConfiguration::class.java,
                UniversalLinksConfiguration::class.java,
                List::class.java,
                TabsConfiguration::class.java,
                ReadHistoryConfiguration::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                CacheConfiguration::class.java,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                SearchConfiguration::class.java,
                FavoritesConfiguration::class.java,
                SettingsConfiguration::class.java,
                PrefetchConfiguration::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java,
            ).also {
                constructorRef = it
            }

        // Example: JSON holding only base_url leaves mask0 as -1 with bit 1 cleared (0xFFFFFFFD).
        // The constructor then takes baseUrl as given and uses the declared default for the
        // nineteen properties whose bits are still set, ignoring the nulls passed for them. The
        // final null fills the marker parameter.
        return constructor.newInstance(
            deprecatedTimeout,
            baseUrl,
            urlTemplates,
            urls,
            analytics,
            illustrations,
            universalLinks,
            versions,
            tabsConfiguration,
            readHistory,
            suggestedUpdateUrl,
            forcedUpdateUrl,
            websiteFallbackUrl,
            cache,
            selectedTabTimeout,
            selectedPageTimeout,
            search,
            favorites,
            settings,
            prefetch,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApplicationConfiguration?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        // Keys are written in the same order as options, each followed by its value through the
        // shared adapters. A null property reaches its adapter as null, and the writer's
        // serializeNulls setting decides whether that name and null are emitted or dropped.
        writer.beginObject()
        writer.name("deprecated_timeout")
        nullableDoubleAdapter.toJson(writer, value_.deprecatedTimeout)
        writer.name("base_url")
        nullableStringAdapter.toJson(writer, value_.baseUrl)
        writer.name("url_templates")
        nullableUrlTemplatesConfigurationAdapter.toJson(writer, value_.urlTemplates)
        writer.name("urls")
        nullableUrlsApplicationConfigurationAdapter.toJson(writer, value_.urls)
        writer.name("analytics")
        nullableAnalyticsConfigurationAdapter.toJson(writer, value_.analytics)
        writer.name("illustrations")
        nullableIllustrationsConfigurationAdapter.toJson(writer, value_.illustrations)
        writer.name("universal_links")
        nullableUniversalLinksConfigurationAdapter.toJson(writer, value_.universalLinks)
        writer.name("versions")
        nullableMutableListOfVersionConfigurationAdapter.toJson(writer, value_.versions)
        writer.name("tabs_configuration")
        nullableTabsConfigurationAdapter.toJson(writer, value_.tabsConfiguration)
        writer.name("read_history")
        nullableReadHistoryConfigurationAdapter.toJson(writer, value_.readHistory)
        writer.name("suggested_update_url")
        nullableStringAdapter.toJson(writer, value_.suggestedUpdateUrl)
        writer.name("forced_update_url")
        nullableStringAdapter.toJson(writer, value_.forcedUpdateUrl)
        writer.name("website_fallback_url")
        nullableStringAdapter.toJson(writer, value_.websiteFallbackUrl)
        writer.name("cache")
        nullableCacheConfigurationAdapter.toJson(writer, value_.cache)
        writer.name("selected_tab_timeout")
        nullableDoubleAdapter.toJson(writer, value_.selectedTabTimeout)
        writer.name("selected_page_timeout")
        nullableDoubleAdapter.toJson(writer, value_.selectedPageTimeout)
        writer.name("search")
        nullableSearchConfigurationAdapter.toJson(writer, value_.search)
        writer.name("favorites")
        nullableFavoritesConfigurationAdapter.toJson(writer, value_.favorites)
        writer.name("settings")
        nullableSettingsConfigurationAdapter.toJson(writer, value_.settings)
        writer.name("prefetch")
        nullablePrefetchConfigurationAdapter.toJson(writer, value_.prefetch)
        writer.endObject()
    }
}
