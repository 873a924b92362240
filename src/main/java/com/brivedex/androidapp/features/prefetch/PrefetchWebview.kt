/*
 * Holds one webview prefetch entry, made of its type tag and its URL list; the JSON adapter sets
 * type to WEBVIEW.
 */
package com.brivedex.androidapp.features.prefetch

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import unnamed.PrefetchItem

@StabilityInferred(parameters = 0)
data class PrefetchWebview(
    @Json(name = "type") override val type: PrefetchItemType,
    @Json(name = "urls") val urls: List<String>
) : PrefetchItem()
