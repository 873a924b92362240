/*
 * One group of prefetch items read from the "items" JSON field, with each item typed as the
 * PrefetchItem base type.
 */
package com.brivedex.androidapp.features.prefetch

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import unnamed.PrefetchItem

@Keep
@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
data class PrefetchGroup(@Json(name = "items") val prefetchItems: List<PrefetchItem>)
