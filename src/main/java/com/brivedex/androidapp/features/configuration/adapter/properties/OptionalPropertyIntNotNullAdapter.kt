/*
 * Reads an Int that may be null or of the wrong type, and always produces a value. Anything
 * unusable becomes 0, and writing passes the value through.
 */
package com.brivedex.androidapp.features.configuration.adapter.properties

import androidx.compose.runtime.internal.StabilityInferred

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

@StabilityInferred(parameters = 1)
class OptionalPropertyIntNotNullAdapter {

    @OptionalPropertyIntNotNull
    @FromJson
    fun fromJson(reader: JsonReader?): Int {
        // JSON null is skipped and read as 0. Moshi returns numbers as Double, and toInt
        // truncates, so 3.7 becomes 3. A string such as "5" is not a Number and becomes 0.
        return if (reader?.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            0
        } else {
            (reader?.readJsonValue() as? Number?)?.toInt() ?: 0

        }
    }

    @ToJson
    fun toJson(@OptionalPropertyIntNotNull value: Int): Int {
        return value
    }
}
