package com.brivedex.androidapp.features.configuration.model.application

import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

/**
 * A missing or null last_teaser_timeout leaves the timeout null. Moshi finds
 * AnalyticsConfigurationJsonAdapter for this class by its name.
 */
@Parcelize
@StabilityInferred(parameters = 1)
@JsonClass(generateAdapter = true)
data class AnalyticsConfiguration(
    @Json(name = "last_teaser_timeout") val lastTeaserTimeout: Double? = null
) : Parcelable
