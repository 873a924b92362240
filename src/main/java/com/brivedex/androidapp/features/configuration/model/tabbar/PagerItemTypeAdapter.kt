package com.brivedex.androidapp.features.configuration.model.tabbar

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Reads a page type by its name key; any other value reads as null.
 */
class PagerItemTypeAdapter {

    @FromJson
    fun fromJson(value: Any?): PagerItemType? = PagerItemType.fromNameKey(value as? String)

    @ToJson
    fun toJson(type: PagerItemType?): String? = type?.nameKey
}
