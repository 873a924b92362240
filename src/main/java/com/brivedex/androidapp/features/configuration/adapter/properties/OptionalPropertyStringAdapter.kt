/*
 * Accepts either a string or a number for a text property. Numbers become their rounded integer
 * text, and any other value becomes null.
 */
package com.brivedex.androidapp.features.configuration.adapter.properties

import androidx.compose.runtime.internal.StabilityInferred

import kotlin.math.roundToInt

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

@StabilityInferred(parameters = 1)
class OptionalPropertyStringAdapter {

    @OptionalPropertyString
    @FromJson
    fun fromJson(value: Any?): String? {
        // JSON numbers arrive as Double, so 12.0 becomes "12" and 2.5 rounds to "3". Booleans,
        // objects and null all become null.
        return when (value) {
            is String -> value
            is Double -> value.roundToInt().toString()
            else -> null
        }
    }

    @ToJson
    fun toJson(@OptionalPropertyString value: String?): String? {
        return value
    }
}
