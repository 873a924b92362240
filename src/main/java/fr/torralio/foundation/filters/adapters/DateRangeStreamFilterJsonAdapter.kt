/*
 * Builds a date range filter from a JSON object and fills in whichever end of the range is
 * missing. The mode and both dates must be read before the filter is built, because each of them
 * decides whether the result is null.
 */
package fr.torralio.foundation.filters.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.FromJson
import fr.torralio.foundation.filters.model.DateRangeStreamFilter
import unnamed.DateRangeFactory
import unnamed.DateUtils
import unnamed.RangeMode
import unnamed.RegexFactory
import java.util.Date

internal class DateRangeStreamFilterJsonAdapter(private val moshi: Moshi) :
    JsonAdapter<DateRangeStreamFilter>() {

    companion object {
        val factory = DateRangeFactory()
    }

    @Suppress("UNCHECKED_CAST")
    @FromJson
    override fun fromJson(jsonReader: JsonReader): DateRangeStreamFilter? {
        // Input that is not a JSON object gives null without reading any fields.
        val map = jsonReader.readJsonValue() as? Map<String, Any> ?: return null

        // The mode string is converted by the adapter Moshi has for RangeMode. nullSafe turns a
        // missing or non-string mode into null instead of an exception.
        val modeAdapter = moshi.adapter(RangeMode::class.java).nullSafe()
        val mode = map["mode"] as? String
        val rangeMode = modeAdapter.fromJsonValue(mode)
        val startDate = RegexFactory.getDate("start_date", map)
        val endDate = RegexFactory.getDate("end_date", map)
        return when {
            // A filter needs a mode and at least one bound. For example, with only start_date
            // given, the end becomes Date(Long.MAX_VALUE), the latest Date there is, so the range
            // has no upper limit. With only end_date given, the start becomes DateUtils.now().
            rangeMode == null || (startDate == null && endDate == null) -> null
            else -> DateRangeStreamFilter(
                type = arrayListOf("date_range"),
                mode = rangeMode,
                startDate = startDate ?: DateUtils.now(),
                endDate = endDate ?: Date(Long.MAX_VALUE))
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: DateRangeStreamFilter?) {
        throw NotImplementedError()
    }
}
