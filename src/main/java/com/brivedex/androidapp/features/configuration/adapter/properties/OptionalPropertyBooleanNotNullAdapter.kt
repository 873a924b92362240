/*
 * Reads a Boolean that may be null or of the wrong type, and always produces a non-null result.
 * JSON null and every non-boolean value both become false. Writing passes the value through
 * unchanged.
 */
package com.brivedex.androidapp.features.configuration.adapter.properties

import androidx.compose.runtime.internal.StabilityInferred

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

@StabilityInferred(parameters = 1)
class OptionalPropertyBooleanNotNullAdapter {

    @OptionalPropertyBooleanNotNull
    @FromJson
    fun fromJson(reader: JsonReader?): Boolean {
        // A null token has to be consumed with skipValue, or the reader would stay stuck on it.
        // Only a real JSON boolean survives the cast, so the string "true" reads as false.
        return if (reader?.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            false
        } else {
            (reader?.readJsonValue() as? Boolean) ?: false
        }
    }

    /**
     * The qualifier sits on the parameter so Moshi uses this method for annotated properties.
     */
    @ToJson
    fun toJson(@OptionalPropertyBooleanNotNull value: Boolean): Boolean {
        return value
    }
}
