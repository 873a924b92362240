package com.brivedex.androidapp.features.configuration.adapter

import androidx.compose.runtime.internal.StabilityInferred

import com.brivedex.androidapp.features.configuration.model.tabbar.TabType

import unnamed.FromJson
import unnamed.JsonAdapter
import unnamed.JsonReader
import unnamed.JsonWriter
import unnamed.ToJson

@StabilityInferred(parameters = 1)
class TabBarTypeAdapter : JsonAdapter<TabType>() {
    @FromJson
    override fun fromJson(jsonReader: JsonReader): TabType {
        // A non-string or unknown value falls back to WEB_VIEW, so this never returns null.
        return when (jsonReader.t() as? String) {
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
        // A null type cannot supply a nameKey, so it takes the other branch.
        if (type != null) {
            writer.r(type.nameKey)
        } else {
            writer.h()
        }
    }
}
