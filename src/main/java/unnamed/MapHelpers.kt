package unnamed

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Reads typed values from a decoded JSON object. */
object MapValueHelper {
    fun attemptToGetList(key: String, map: Map<String, Any?>): List<*>? = map[key] as? List<*>

    fun nullSafeString(key: String, map: Map<String, Any?>): String? = map[key] as? String

    /** The selection-code pattern of a stream filter; throws PatternSyntaxException when it is not a valid expression. */
    fun getStringPatternFromStreamFilterMap(map: Map<String, Any?>): Regex? =
        (map["pattern"] as? String)?.let { Regex(it) }
}

object MapParser {
    fun str(key: String, map: Map<String, Any?>): String? = map[key] as? String

    /** The value under [key] when it is a list made only of strings. */
    @Suppress("UNCHECKED_CAST")
    fun getList(key: String, map: Map<String, *>): List<String>? =
        (map[key] as? List<*>)?.takeIf { list -> list.all { it is String } } as List<String>?
}

/** Typed getters over a decoded JSON object; a missing key or a value of another type reads as null. */
object MapValueReader {
    fun getStringValue(key: String, map: Map<String, Any?>): String? = map[key] as? String

    fun getListValue(key: String, map: Map<String, Any?>): List<*>? = map[key] as? List<*>

    fun getFloatValue(key: String, map: Map<String, Any?>): Float? = (map[key] as? Number)?.toFloat()

    /** A width-over-height ratio: a number, or "width:height" or "width/height" such as "3:2". */
    fun getRatioValue(key: String, map: Map<String, Any?>): Float? = when (val value = map[key]) {
        is Number -> value.toFloat()
        is String -> {
            val parts = value.split(':', '/').map { it.trim().toFloatOrNull() }
            when (parts.size) {
                1 -> parts[0]
                2 -> parts[0]?.let { width -> parts[1]?.takeIf { it != 0f }?.let { width / it } }
                else -> null
            }
        }
        else -> null
    }
}

/** The getters of a map that may be absent. */
object MapUtils {
    fun getString(key: String, map: Map<String, Any?>?): String? = map?.get(key) as? String

    fun getList(key: String, map: Map<String, Any?>?): List<*>? = map?.get(key) as? List<*>
}

typealias MapReader = MapUtils

object DateUtils {
    fun now(): Date = Date()
}

object RegexFactory {
    private val dateFormats = listOf("yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd")

    fun createRegex(regexString: String): Regex? = try {
        Regex(regexString)
    } catch (e: IllegalArgumentException) {
        AppLogger.instance.d(e, "Invalid pattern $regexString")
        null
    }

    /** An ISO 8601 date, with its time and offset or a whole day, or epoch seconds. */
    fun getDate(key: String, map: Map<String, Any?>): Date? {
        return when (val value = map[key]) {
            is Number -> Date(value.toLong() * 1000)
            is String -> dateFormats.firstNotNullOfOrNull { format ->
                try {
                    SimpleDateFormat(format, Locale.US).apply { isLenient = false }.parse(value)
                } catch (e: ParseException) {
                    null
                }
            }
            else -> null
        }
    }

    fun getFloat(key: String, map: Map<String, Any?>): Float? = (map[key] as? Number)?.toFloat()

    fun getBoolean(key: String, map: Map<String, Any?>): Boolean? = map[key] as? Boolean

    /** The value at [key] when it is of type [T], or the first such value of the list at [key]. */
    private inline fun <reified T> first(key: String, map: Map<String, Any?>): T? = when (val value = map[key]) {
        is T -> value
        is List<*> -> value.firstOrNull { it is T } as T?
        else -> null
    }

    fun firstStringIfPossible(key: String, map: Map<String, Any?>): String? = first(key, map)

    fun firstBooleanIfPossible(key: String, map: Map<String, Any?>): Boolean? = first(key, map)

    @Suppress("UNCHECKED_CAST")
    fun firstMapIfPossible(key: String, map: Map<String, Any?>): Map<String, Any?>? = first<Map<*, *>>(key, map) as Map<String, Any?>?

    /** The types of a tag's properties: each property name with the name of the value it is mapped from. */
    fun firstPropertyTypesIfPossible(map: Map<String, Any?>): Map<String, String>? =
        firstMapIfPossible(PROPERTY_TYPES_KEY, map)?.mapNotNull { (name, type) -> (type as? String)?.let { name to it } }?.toMap()

    /** A user identifier, which may be given as a string or a number. */
    fun firstIdentifierIfPossible(key: String, identifiers: Map<String, Any?>): String? =
        first<Any>(key, identifiers)?.toString()

    /** One expression matching the hosts of a comma-separated list of domains, and their subdomains. */
    fun buildDomainsRegex(domains: String?): Regex? {
        val names = domains?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        if (names.isEmpty()) return null
        return Regex(names.joinToString("|", "^(.+\\.)?(", ")$") { Regex.escape(it) })
    }

    private const val PROPERTY_TYPES_KEY = "property_types"
}
