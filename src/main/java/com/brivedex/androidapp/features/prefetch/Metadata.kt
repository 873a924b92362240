/*
 * Holds the single hash string read from the "hash" field of a prefetch payload; Moshi generates
 * its adapter.
 */
package com.brivedex.androidapp.features.prefetch

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class Metadata(@Json(name = "hash") val hash: String)
