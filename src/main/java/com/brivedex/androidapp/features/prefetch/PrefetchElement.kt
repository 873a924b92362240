/*
 * One prefetch item subtype carrying an item type and a list of string ids, mapped from the "type"
 * and "ids" JSON fields.
 */
package com.brivedex.androidapp.features.prefetch

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import unnamed.PrefetchItem

@Keep
@StabilityInferred(parameters = 0)
data class PrefetchElement(
    @Json(name = "type") override val type: PrefetchItemType,
    @Json(name = "ids") val ids: List<String>
) : PrefetchItem()
