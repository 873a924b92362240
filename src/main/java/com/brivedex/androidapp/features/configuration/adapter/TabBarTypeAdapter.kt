/*
 * Converts a tab type between its JSON string form and the TabType enum, matching on each
 * constant's nameKey in both directions.
 */
package com.brivedex.androidapp.features.configuration.adapter

import androidx.compose.runtime.internal.StabilityInferred

import com.brivedex.androidapp.features.configuration.model.tabbar.TabType

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

@StabilityInferred(parameters = 1)
class TabBarTypeAdapter : JsonAdapter<TabType>() {
    @FromJson
    override fun fromJson(jsonReader: JsonReader): TabType {
        // A non-string value or an unrecognised string falls back to WEB_VIEW, so reading a type
        // never fails. TabBarItemAdapter, by contrast, drops entries whose type is unknown.
        return when (jsonReader.readJsonValue() as? String) {
            TabType.PAGER.nameKey -> TabType.PAGER
            TabType.KIOSK.nameKey -> TabType.KIOSK
            TabType.MON_NOUVEL_OBS.nameKey -> TabType.MON_NOUVEL_OBS
            TabType.SETTINGS.nameKey -> TabType.SETTINGS
            TabType.WEB_VIEW.nameKey -> TabType.WEB_VIEW
            else -> TabType.WEB_VIEW
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, type: TabType?) {
        // A null type is written as JSON null rather than omitted.
        if (type != null) {
            writer.value(type.nameKey)
        } else {
            writer.nullValue()
        }
    }
}
