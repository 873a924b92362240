/*
 * Parses a date-time string with minute precision into a Date. Anything that is not a parseable
 * string, including JSON null, becomes null.
 */
package com.brivedex.androidapp.features.configuration.adapter.properties

import androidx.compose.runtime.internal.StabilityInferred

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

@StabilityInferred(parameters = 1)
class OptionalPropertyDateAdapter {

    @OptionalPropertyDate
    @FromJson
    fun fromJson(value: Any?): Date? {
        return if (value is String) {
            try {
                // A new formatter is built on every call, using the device's default locale and
                // time zone. DateFormat.parse(String) stops after the minutes, so trailing text
                // such as seconds is ignored.
                SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm",
                    Locale.getDefault()
                ).parse(value)
            } catch (e: ParseException) {
                // An unparseable string yields null instead of failing the whole object.
                null
            }
        } else {
            null
        }
    }

    @ToJson
    fun toJson(@OptionalPropertyDate value: Date?): Date? {
        return value
    }
}
