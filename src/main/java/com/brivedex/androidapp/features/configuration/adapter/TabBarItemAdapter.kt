/*
 * Turns one JSON tab-bar entry into the concrete TabBarItem subclass, and writes such an item back
 * out. Reading first loads the whole value into a generic map and checks four required string
 * fields. It then picks a Moshi adapter for PagerTabBarItem, MenuTabBarItem or WebTabBarItem from
 * the "type" value and parses the same map again with it. A missing field, an unknown type or a
 * JsonDataException gives null instead of an exception. Writing picks the adapter from the item's
 * runtime class.
 */
package com.brivedex.androidapp.features.configuration.adapter

import androidx.compose.runtime.internal.StabilityInferred

import com.brivedex.androidapp.features.configuration.model.tabbar.MenuTabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerTabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.TabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.TabType
import com.brivedex.androidapp.features.configuration.model.tabbar.WebTabBarItem
import com.squareup.moshi.JsonDataException

import unnamed.AppLogger
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import unnamed.MapUtils
import com.squareup.moshi.Moshi
import unnamed.TabBarItemFactory
import com.squareup.moshi.ToJson

@StabilityInferred(parameters = 0)
class TabBarItemAdapter(@JvmField val moshi: Moshi) : JsonAdapter<TabBarItem>() {

    @FromJson
    override fun fromJson(jsonReader: JsonReader): TabBarItem? {
        // readJsonValue consumes the entire value, so the reader is already past this entry even
        // when the method returns null early.
        val json = jsonReader.readJsonValue()

        @Suppress("UNCHECKED_CAST")
        val map = json as? Map<String, Any>

        val id = MapUtils.getString("id", map)
        val title = MapUtils.getString("tab_title", map)
        val trackingIdentifier = MapUtils.getString("analytics_identifier", map)
        val hash = MapUtils.getString("hash", map)

        // All four fields must be non-empty: an entry with a valid type but "hash": "" still
        // yields null.
        if (id.isNullOrEmpty() || title.isNullOrEmpty() || trackingIdentifier.isNullOrEmpty() || hash.isNullOrEmpty()) {
            return null
        }

        // The raw value is compared against each nameKey; a missing or unmatched type falls
        // through to the else branch and yields null.
        val type = map?.get("type")

        return when (type) {
            // Three distinct type keys all map onto the same PagerTabBarItem model.
            TabType.PAGER.nameKey, TabType.KIOSK.nameKey, TabType.MON_NOUVEL_OBS.nameKey -> try {
                val adapter = moshi.adapter<PagerTabBarItem>(PagerTabBarItem::class.java, emptySet(), null).nullSafe()
                adapter?.fromJsonValue(map) ?: return null
            } catch (e: JsonDataException) {
                // Only JsonDataException is caught here; any other exception from the nested
                // adapter propagates to the caller.
                AppLogger.d(e, "JsonDataException => Parsing PagerTabBarItem")
                return null
            }

            TabType.SETTINGS.nameKey -> try {
                val adapter = moshi.adapter<MenuTabBarItem>(MenuTabBarItem::class.java, emptySet(), null).nullSafe()
                // Settings entries are kept only when contentUrl is present; a parsed item without
                // it becomes null.
                adapter?.fromJsonValue(map)?.takeIf { it.contentUrl != null }
                    ?: return null
            } catch (e: JsonDataException) {
                AppLogger.d(e, "JsonDataException => Parsing MenuTabBarItem")
                return null
            }

            TabType.WEB_VIEW.nameKey -> try {
                val adapter = moshi.adapter<WebTabBarItem>(WebTabBarItem::class.java, emptySet(), null).nullSafe()
                // Web view entries follow the same rule as settings: no contentUrl, no item.
                adapter?.fromJsonValue(map)?.takeIf { it.contentUrl != null }
                    ?: return null
            } catch (e: JsonDataException) {
                AppLogger.d(e, "JsonDataException => Parsing WebviewTabBarItem")
                return null
            }

            else -> return null
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, tabBarItem: TabBarItem?) {
        // The adapter is picked by the runtime subclass. Null or any other subtype goes to
        // writer.nullValue().
        if (tabBarItem is PagerTabBarItem) {
            val adapter = moshi.adapter<PagerTabBarItem>(PagerTabBarItem::class.java, emptySet())?.nullSafe()
            adapter?.toJson(writer, tabBarItem)

        } else if (tabBarItem is MenuTabBarItem) {
            val adapter = moshi.adapter<MenuTabBarItem>(MenuTabBarItem::class.java, emptySet())?.nullSafe()
            adapter?.toJson(writer, tabBarItem)

        } else if (tabBarItem is WebTabBarItem) {
            val adapter = moshi.adapter<WebTabBarItem>(WebTabBarItem::class.java, emptySet())?.nullSafe()
            adapter?.toJson(writer, tabBarItem)
        } else {
            writer.nullValue()
        }
    }

    companion object {
        /**
         * JvmField exposes the factory as a static field for Java callers.
         */
        @JvmField
        val factory = TabBarItemFactory()
    }
}
