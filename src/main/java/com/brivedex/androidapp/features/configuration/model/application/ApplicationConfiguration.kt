/*
 * Holds the app-wide configuration that Moshi decodes from JSON and carries it between Android
 * components as a Parcelable. The generated adapter maps each snake_case key to a nullable
 * property whose default is null, so a missing key leaves that property null. writeToParcel writes
 * the fields in one fixed order, and CREATOR.createFromParcel reads them back in that same order
 * to rebuild the object. Nested configuration objects write themselves through their own
 * writeToParcel and are rebuilt by their own creators, so their formats must match just as this
 * one does.
 */
package com.brivedex.androidapp.features.configuration.model.application

import android.os.Parcel
import android.os.Parcelable

import com.brivedex.androidapp.features.configuration.model.PrefetchConfiguration
import com.brivedex.androidapp.features.configuration.model.tabbar.TabsConfiguration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every constructor parameter has a default of null, which lets the generated adapter leave out
 * absent keys instead of failing on them.
 */
@JsonClass(generateAdapter = true)
data class ApplicationConfiguration(
    @Json(name = "deprecated_timeout") val deprecatedTimeout: Double? = null,
    @Json(name = "base_url") val baseUrl: String? = null,
    @Json(name = "url_templates") val urlTemplates: UrlTemplatesConfiguration? = null,
    @Json(name = "urls") val urls: UrlsApplicationConfiguration? = null,
    @Json(name = "analytics") val analytics: AnalyticsConfiguration? = null,
    @Json(name = "illustrations") val illustrations: IllustrationsConfiguration? = null,
    @Json(name = "universal_links") val universalLinks: UniversalLinksConfiguration? = null,
    @Json(name = "versions") val versions: List<VersionConfiguration>? = null,
    @Json(name = "tabs_configuration") val tabsConfiguration: TabsConfiguration? = null,
    @Json(name = "read_history") val readHistory: ReadHistoryConfiguration? = null,
    @Json(name = "suggested_update_url") val suggestedUpdateUrl: String? = null,
    @Json(name = "forced_update_url") val forcedUpdateUrl: String? = null,
    @Json(name = "website_fallback_url") val websiteFallbackUrl: String? = null,
    @Json(name = "cache") val cache: CacheConfiguration? = null,
    @Json(name = "selected_tab_timeout") val selectedTabTimeout: Double? = null,
    @Json(name = "selected_page_timeout") val selectedPageTimeout: Double? = null,
    @Json(name = "search") val search: SearchConfiguration? = null,
    @Json(name = "favorites") val favorites: FavoritesConfiguration? = null,
    @Json(name = "settings") val settings: SettingsConfiguration? = null,
    @Json(name = "prefetch") val prefetch: PrefetchConfiguration? = null,

    ) : Parcelable {
    // Returns 0, so the parcel declares no special contents such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here must match the argument order in createFromParcel exactly. If a field
    // is added or moved on one side only, every later read is shifted and decodes the wrong bytes.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable non-string values are written behind an int flag. For example, 2.5 is written
        // as int 1 followed by double 2.5, while null is written as int 0 alone. The reader checks
        // the flag before it tries to read a value.
        if (deprecatedTimeout == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(deprecatedTimeout)
        }
        // writeString encodes null by itself and readString returns it as null, so strings need no
        // presence flag.
        dest.writeString(baseUrl)
        if (urlTemplates == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            urlTemplates.writeToParcel(dest, flags)
        }
        if (urls == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            urls.writeToParcel(dest, flags)
        }
        if (analytics == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            analytics.writeToParcel(dest, flags)
        }
        if (illustrations == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            illustrations.writeToParcel(dest, flags)
        }
        if (universalLinks == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            universalLinks.writeToParcel(dest, flags)
        }
        if (versions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The list is written as the flag, then its size, then one record per element. Two
            // versions give 1, 2 and then two records. An empty list gives 1, 0 and reads back as
            // an empty list, which stays distinct from null.
            dest.writeInt(versions.size)
            versions.forEach { version ->
                version.writeToParcel(dest, flags)
            }
        }
        if (tabsConfiguration == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            tabsConfiguration.writeToParcel(dest, flags)
        }

        if (readHistory == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            readHistory.writeToParcel(dest, flags)
        }
        // These three strings are read back in this same order: suggested update, forced update,
        // then website fallback.
        dest.writeString(suggestedUpdateUrl)
        dest.writeString(forcedUpdateUrl)
        dest.writeString(websiteFallbackUrl)

        if (cache == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cache.writeToParcel(dest, flags)
        }

        if (selectedTabTimeout == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(selectedTabTimeout)
        }
        if (selectedPageTimeout == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(selectedPageTimeout)
        }
        if (search == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            search.writeToParcel(dest, flags)
        }
        if (favorites == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            favorites.writeToParcel(dest, flags)
        }
        if (settings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            settings.writeToParcel(dest, flags)
        }
        if (prefetch == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            prefetch.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ApplicationConfiguration> {
        override fun createFromParcel(parcel: Parcel): ApplicationConfiguration {
            // Kotlin evaluates named arguments in the order they are written at the call site, so
            // this order is the read order. Reordering them would still compile but would misread
            // the parcel.
            return ApplicationConfiguration(
                deprecatedTimeout = if (parcel.readInt() == 0) null else parcel.readDouble(),
                baseUrl = parcel.readString(),
                urlTemplates = if (parcel.readInt() == 0) null else UrlTemplatesConfiguration.CREATOR.createFromParcel(
                    parcel
                ),
                urls = if (parcel.readInt() == 0) null else UrlsApplicationConfiguration.createFromParcel(
                    parcel
                ),
                analytics = if (parcel.readInt() == 0) null else AnalyticsConfiguration.createFromParcel(
                    parcel
                ),
                illustrations = if (parcel.readInt() == 0) null else IllustrationsConfiguration.createFromParcel(
                    parcel
                ),
                universalLinks = if (parcel.readInt() == 0) null else UniversalLinksConfiguration.CREATOR.createFromParcel(
                    parcel
                ),
                versions = if (parcel.readInt() == 0) null else {
                    // The size is read only after the presence flag says 1. List(versionsSize)
                    // runs the lambda once per index in ascending order, and each call reads one
                    // element record from the parcel.
                    val versionsSize: Int = parcel.readInt()
                    List(versionsSize) {
                        VersionConfiguration.createFromParcel(parcel)
                    }
                },
                tabsConfiguration = if (parcel.readInt() == 0) null else TabsConfiguration.createFromParcel(
                    parcel
                ),
                readHistory = if (parcel.readInt() == 0) null else ReadHistoryConfiguration.createFromParcel(
                    parcel
                ),
                suggestedUpdateUrl = parcel.readString(),
                forcedUpdateUrl = parcel.readString(),
                websiteFallbackUrl = parcel.readString(),
                cache = if (parcel.readInt() == 0) null else CacheConfiguration.createFromParcel(
                    parcel
                ),
                selectedTabTimeout = if (parcel.readInt() == 0) null else parcel.readDouble(),
                selectedPageTimeout = if (parcel.readInt() == 0) null else parcel.readDouble(),
                search = if (parcel.readInt() == 0) null else SearchConfiguration.createFromParcel(
                    parcel
                ),
                favorites = if (parcel.readInt() == 0) null else FavoritesConfiguration.CREATOR.createFromParcel(
                    parcel
                ),
                settings = if (parcel.readInt() == 0) null else SettingsConfiguration.CREATOR.createFromParcel(
                    parcel
                ),
                prefetch = if (parcel.readInt() == 0) null else PrefetchConfiguration.createFromParcel(
                    parcel
                )
            )
        }

        /**
         * Gives the framework an array of the requested size filled with nulls, ready for typed
         * arrays of this class.
         */
        override fun newArray(size: Int): Array<ApplicationConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
