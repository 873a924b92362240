/*
 * Top-level prefetch payload: its metadata object plus the list of prefetch groups, both required
 * when read through the generated adapter.
 */
package com.brivedex.androidapp.features.prefetch

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
data class PrefetchContent(
    @Json(name = "metadata") val metadata: Metadata,
    @Json(name = "prefetch_groups") val prefetchGroups: List<PrefetchGroup>
)
