/*
 * Builds a time-of-day range filter from a JSON object, with bounds as floats. Mode, start and end
 * times and the timezone flag are all read first, then checked together to decide whether a filter
 * is built.
 */
package fr.torralio.foundation.filters.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import fr.torralio.foundation.filters.model.TimeRangeStreamFilter
import unnamed.RangeMode
import unnamed.RegexFactory
import unnamed.TimeRangeFactory

internal class TimeRangeStreamFilterJsonAdapter(private val moshi: Moshi) :
    JsonAdapter<TimeRangeStreamFilter>() {

    companion object {
        val factory = TimeRangeFactory()
    }

    @Suppress("UNCHECKED_CAST")
    @FromJson
    override fun fromJson(jsonReader: JsonReader): TimeRangeStreamFilter? {
        // Input that is not a JSON object gives null.
        val map = jsonReader.readJsonValue() as? Map<String, Any> ?: return null

        // nullSafe means a missing or non-string mode gives null instead of throwing.
        val modeAdapter = moshi.adapter(RangeMode::class.java).nullSafe()
        val mode = map["mode"] as? String
        val rangeMode = modeAdapter.fromJsonValue(mode)
        val startTime = RegexFactory.getFloat("start_time", map)
        val endTime = RegexFactory.getFloat("end_time", map)
        // A missing user_timezone flag becomes false when the filter is built.
        val userTimezone = RegexFactory.getBoolean("user_timezone", map)
        return when {
            // A filter needs a mode and at least one bound. For example, mode "in" with only
            // start_time 3600.0 gives a range from 3600.0 to 86400.0 with userTimezone false.
            rangeMode == null || (startTime == null && endTime == null) -> null
            else -> {
                TimeRangeStreamFilter(
                    type = arrayListOf("time_range"),
                    mode = rangeMode,
                    // missing bounds default to the start and end of the day, in seconds
                    startTime = startTime ?: 0.0f,
                    endTime = endTime ?: 86400.0f,
                    userTimezone = userTimezone ?: false
                )
            }
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: TimeRangeStreamFilter?) {
        throw NotImplementedError()
    }
}
