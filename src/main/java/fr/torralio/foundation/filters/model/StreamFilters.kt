/*
 * Evaluates decoded filter trees that decide whether something applies to the current app and
 * user. A filter reads the app configuration and the user configuration through its parent. The
 * and, or and not filters give their own parent to each child before evaluating it, so only the
 * root needs a parent. The leaf filters compare app version, user statuses, services, product or
 * selection code, device type, a boolean preference, consent categories, or the current date, time
 * or weekday against their decoded values. Their default arguments let each class be built empty.
 */
package fr.torralio.foundation.filters.model

import com.squareup.moshi.Json
import fr.torralio.foundation.filters.StreamFilter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import unnamed.ConsentCategoryMode
import unnamed.DateUtils
import unnamed.DeviceType
import unnamed.FilterParent
import unnamed.RangeMode
import unnamed.StreamFilterConfig
import unnamed.StreamFilterUserConfig
import unnamed.UserStatusMode

/**
 * The stream filters that [fr.torralio.foundation.filters.adapters.StreamFilterAdapter] decodes. Each
 * one can be built with no arguments, so that the adapter can pick it from its type name, and is
 * decoded from its JSON keys by its own adapter. A filter evaluates to false while it has no parent.
 */
abstract class TypedStreamFilter(@Json(name = "type") val type: List<String>) : StreamFilter() {

    /**
     * Without a parent there is no configuration to compare with, so the filter is false whatever
     * its kind, including a not filter.
     */
    override fun evaluate(): Boolean {
        val parent = filterParent ?: return false
        return evaluate(parent.streamFilterConfig, parent.streamFilterUserConfig)
    }

    protected abstract fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig): Boolean

    /** A child evaluated for the same app and user as this filter. */
    protected fun StreamFilter.evaluateAsChild(): Boolean {
        // A decoded child has no parent of its own and would evaluate to false, so it gets this
        // filter's parent first.
        setParent(this@TypedStreamFilter.filterParent)
        return evaluate()
    }
}

class AndStreamFilter(
    type: List<String> = listOf("and"),
    @Json(name = "filters") val filters: List<StreamFilter> = emptyList()
) : TypedStreamFilter(type) {
    /**
     * An empty list is true. Evaluation stops at the first false child, so later children are not
     * evaluated and get no parent.
     */
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig) = filters.all { it.evaluateAsChild() }
}

class OrStreamFilter(
    type: List<String> = listOf("or"),
    @Json(name = "filters") val filters: List<StreamFilter> = emptyList()
) : TypedStreamFilter(type) {
    /**
     * An empty list is false. Evaluation stops at the first true child.
     */
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig) = filters.any { it.evaluateAsChild() }
}

class NotStreamFilter(
    type: List<String> = listOf("not"),
    @Json(name = "filter") val filter: StreamFilter? = null
) : TypedStreamFilter(type) {
    /**
     * A missing inner filter gives false. Otherwise the inner result is inverted.
     */
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig) = filter?.evaluateAsChild() == false
}

/** Compares dotted version names number by number; a missing part counts as 0. */
internal fun compareVersions(left: String, right: String): Int {
    // A part that is not an integer counts as 0. For example, "4.10" gives [4, 10], and "4.x"
    // gives [4, 0].
    val leftParts = left.split('.').map { it.trim().toIntOrNull() ?: 0 }
    val rightParts = right.split('.').map { it.trim().toIntOrNull() ?: 0 }
    // The shorter list is padded with zeros, so "5" equals "5.0.0". "4.10" against "4.9" differs
    // at index 1 (10 against 9) and returns a positive value.
    for (i in 0 until maxOf(leftParts.size, rightParts.size)) {
        val compared = leftParts.getOrElse(i) { 0 }.compareTo(rightParts.getOrElse(i) { 0 })
        if (compared != 0) return compared
    }
    return 0
}

class MinVersionStreamFilter(
    type: List<String> = listOf("min_app_version"),
    @Json(name = "version") val version: String = ""
) : TypedStreamFilter(type) {
    /**
     * The bound is inclusive. App "5.2" with version "5.10" compares 2 with 10 and fails.
     */
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig) = compareVersions(config.appVersion, version) >= 0
}

class MaxVersionStreamFilter(
    type: List<String> = listOf("max_app_version"),
    @Json(name = "version") val version: String = ""
) : TypedStreamFilter(type) {
    /**
     * The bound is inclusive. App "5.2" passes a "5.10" maximum.
     */
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig) = compareVersions(config.appVersion, version) <= 0
}

class VersionsStreamFilter(
    type: List<String> = listOf("app_versions"),
    @Json(name = "versions") val versions: List<String> = emptyList()
) : TypedStreamFilter(type) {
    /**
     * Matching is numeric, so an app at "6.0" matches an entry "6". An empty list is false.
     */
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig) = versions.any { compareVersions(config.appVersion, it) == 0 }
}

/**
 * ANY needs at least one listed value among the user's values and is false for an empty list. ALL
 * needs each one and is true for an empty list.
 */
private fun Collection<String>.matches(mode: UserStatusMode, values: Set<String>) = when (mode) {
    UserStatusMode.ANY -> any { it in values }
    UserStatusMode.ALL -> all { it in values }
}

class UserStatusStreamFilter(
    type: List<String> = listOf("user_status"),
    @Json(name = "statuses") val statuses: List<String> = emptyList(),
    @Json(name = "mode") val mode: UserStatusMode = UserStatusMode.ANY
) : TypedStreamFilter(type) {
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig) = statuses.matches(mode, user.statuses)
}

class UserServicesStreamFilter(
    type: List<String> = listOf("user_services"),
    @Json(name = "services") val services: List<String> = emptyList(),
    @Json(name = "mode") val mode: UserStatusMode = UserStatusMode.ANY
) : TypedStreamFilter(type) {
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig) = services.matches(mode, user.services)
}

class ProductCodeStreamFilter(
    type: List<String> = listOf("user_product_code"),
    @Json(name = "product_codes") val productCodes: List<String> = emptyList()
) : TypedStreamFilter(type) {
    /**
     * True only when the user's product code equals one of the listed codes, so an empty list is
     * false.
     */
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig) = user.productCode in productCodes
}

class SelectionCodeStreamFilter(
    type: List<String> = listOf("user_selection_code"),
    @Json(name = "pattern") val pattern: Regex? = null
) : TypedStreamFilter(type) {
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig): Boolean {
        // A user without a selection code, or a filter without a pattern, is false. Regex.matches
        // requires the whole code to match, not a part of it.
        val selectionCode = user.selectionCode ?: return false
        return pattern?.matches(selectionCode) == true
    }
}

class DeviceTypeStreamFilter(
    type: List<String> = listOf("device_type"),
    @Json(name = "device_type") val deviceType: DeviceType? = null
) : TypedStreamFilter(type) {
    /**
     * Plain equality with the decoded device type.
     */
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig) = config.deviceType == deviceType
}

class DateRangeStreamFilter(
    type: List<String> = listOf("date_range"),
    val mode: RangeMode = RangeMode.IN,
    val startDate: Date = Date(0),
    val endDate: Date = Date(Long.MAX_VALUE)
) : TypedStreamFilter(type) {
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig): Boolean {
        // Both ends are inclusive, and OUT is the exact complement of IN. With the defaults (epoch
        // to Long.MAX_VALUE milliseconds), IN holds for any current time.
        val now = DateUtils.now()
        val inside = !now.before(startDate) && !now.after(endDate)
        return if (mode == RangeMode.IN) inside else !inside
    }
}

/** A time of day in seconds, in the user's time zone or in the editorial one. */
class TimeRangeStreamFilter(
    type: List<String> = listOf("time_range"),
    val mode: RangeMode = RangeMode.IN,
    val startTime: Float = 0f,
    val endTime: Float = 86400f,
    val userTimezone: Boolean = false
) : TypedStreamFilter(type) {
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig): Boolean {
        // The device's default zone is used when userTimezone is set; otherwise the
        // configuration's zone is used.
        val calendar = Calendar.getInstance(if (userTimezone) TimeZone.getDefault() else config.timeZone)
        calendar.time = DateUtils.now()
        // Seconds since midnight: 14:30:15 gives 14*3600 + 30*60 + 15 = 52215. The default 0 to
        // 86400 range includes every second of a day.
        val seconds = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND)
        val inside = seconds >= startTime && seconds <= endTime
        return if (mode == RangeMode.IN) inside else !inside
    }
}

/** Days named in English ("monday" ... "sunday"), in the editorial time zone. */
class WeekDayStreamFilter(
    type: List<String> = listOf("week_day"),
    @Json(name = "week_days") val weekDays: List<String> = emptyList()
) : TypedStreamFilter(type) {
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig): Boolean {
        val calendar = Calendar.getInstance(config.timeZone, Locale.ENGLISH)
        calendar.time = DateUtils.now()
        // The long English name, such as "Monday", is compared without case, so "monday" in the
        // JSON matches it.
        val today = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH)
        return weekDays.any { it.equals(today, ignoreCase = true) }
    }
}

/** A boolean preference of the user that must have the given value. */
class UserPrefsBoolStreamFilter(
    type: List<String> = listOf("user_prefs_bool"),
    @Json(name = "key") val key: String = "",
    @Json(name = "value") val value: Boolean = true
) : TypedStreamFilter(type) {
    /**
     * The preference read for the key must equal the decoded value, which defaults to true.
     */
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig) = user.boolPreference(key) == value
}

class ConsentCategoriesStreamFilter(
    type: List<String> = listOf("consent_categories"),
    @Json(name = "categories") val categories: List<String> = emptyList(),
    @Json(name = "mode") val mode: ConsentCategoryMode = ConsentCategoryMode.ANY
) : TypedStreamFilter(type) {
    /**
     * Checks the decoded categories against those the configuration lists as accepted. With an
     * empty list, ANY is false and ALL is true.
     */
    override fun evaluate(config: StreamFilterConfig, user: StreamFilterUserConfig) = when (mode) {
        ConsentCategoryMode.ANY -> categories.any { it in config.acceptedConsentCategories }
        ConsentCategoryMode.ALL -> categories.all { it in config.acceptedConsentCategories }
    }
}
