/*
 * Maps a range mode from its name key string when Moshi reads RangeMode values. Only the IN and
 * OUT keys are recognised.
 */
package fr.torralio.foundation.filters.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import unnamed.RangeMode

/**
 * Deserializes RangeMode
 * RangeMode is read from its name key:
 * * IN
 * * OUT
 */
internal class RangeModeJsonAdapter {

    @FromJson
    fun fromJson(jsonReader: JsonReader): RangeMode? {

        // Non-string values and unknown keys give null instead of an error, so callers can treat a
        // null mode as "no filter".
        return (jsonReader.readJsonValue() as? String)?.let {
            when (it) {
                RangeMode.IN.nameKey -> RangeMode.IN
                RangeMode.OUT.nameKey -> RangeMode.OUT
                else -> null
            }
        }
    }

    @ToJson
    fun toJson(mode: RangeMode?): String {
        throw NotImplementedError()
    }
}
