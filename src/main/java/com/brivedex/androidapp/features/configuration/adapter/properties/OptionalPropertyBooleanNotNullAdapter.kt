package com.brivedex.androidapp.features.configuration.adapter.properties

import androidx.compose.runtime.internal.StabilityInferred

import unnamed.FromJson
import unnamed.JsonReader
import unnamed.ToJson

@StabilityInferred(parameters = 1)
class OptionalPropertyBooleanNotNullAdapter {

    @OptionalPropertyBooleanNotNull
    @FromJson
    fun fromJson(reader: JsonReader?): Boolean {
        // A null token yields false. Any other non-Boolean value also yields false, so the result
        // is never null.
        return if (reader?.peek() == JsonReader.Token.NULL) {
            reader.x()
            false
        } else {
            (reader?.t() as? Boolean) ?: false
        }
    }

    /**
     * The value is written back unchanged.
     */
    @ToJson
    fun toJson(@OptionalPropertyBooleanNotNull value: Boolean): Boolean {
        return value
    }
}
