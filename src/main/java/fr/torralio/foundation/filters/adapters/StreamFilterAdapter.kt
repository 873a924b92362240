/*
 * Converts stream filter JSON to and from the StreamFilter model classes through Moshi. On
 * reading, the whole JSON value is loaded into a map, the type-name list picks one concrete filter
 * class, and a throwaway instance of that class steers a when-branch that checks the fields that
 * class needs. Only after those checks is the same map decoded with Moshi's adapter for the
 * concrete class. Composite filters (And, Or, Not) decode their children through Moshi's
 * StreamFilter adapter first, and any failed check or caught JsonDataException yields null instead
 * of an error. On writing, the runtime type of the value picks the concrete adapter.
 */
package fr.torralio.foundation.filters.adapters

import com.squareup.moshi.JsonDataException

import fr.torralio.foundation.filters.StreamFilter
import fr.torralio.foundation.filters.StreamFilterParsingHelper
import fr.torralio.foundation.filters.model.AndStreamFilter
import fr.torralio.foundation.filters.model.ConsentCategoriesStreamFilter
import fr.torralio.foundation.filters.model.DateRangeStreamFilter
import fr.torralio.foundation.filters.model.DeviceTypeStreamFilter
import fr.torralio.foundation.filters.model.MaxVersionStreamFilter
import fr.torralio.foundation.filters.model.MinVersionStreamFilter
import fr.torralio.foundation.filters.model.NotStreamFilter
import fr.torralio.foundation.filters.model.OrStreamFilter
import fr.torralio.foundation.filters.model.ProductCodeStreamFilter
import fr.torralio.foundation.filters.model.SelectionCodeStreamFilter
import fr.torralio.foundation.filters.model.TimeRangeStreamFilter
import fr.torralio.foundation.filters.model.UserPrefsBoolStreamFilter
import fr.torralio.foundation.filters.model.UserServicesStreamFilter
import fr.torralio.foundation.filters.model.UserStatusStreamFilter
import fr.torralio.foundation.filters.model.VersionsStreamFilter
import fr.torralio.foundation.filters.model.WeekDayStreamFilter

import java.util.regex.PatternSyntaxException

import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance

import unnamed.AppLogger
import unnamed.ConsentCategoryMode
import unnamed.DeviceType
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import unnamed.MapValueHelper
import com.squareup.moshi.Moshi
import unnamed.StreamFilterFactory
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import unnamed.UserStatusMode
import com.squareup.moshi.internal.Util

/**
 * All concrete decoding and encoding is delegated to the injected moshi instance, so that instance
 * must be able to build adapters for every concrete filter class and for the mode and device-type
 * types used below.
 */
class StreamFilterAdapter(@JvmField val moshi: Moshi, @JvmField val streamFilterParsingHelper: StreamFilterParsingHelper) :
    JsonAdapter<StreamFilter>() {
    companion object { @JvmField val factory = StreamFilterFactory() }

    /**
     * Reads the entire JSON value, so the reader is always advanced past it even when null is
     * returned. The result is null for a non-object value, for type names that are unusable or
     * unknown, for a failed field check, or for a caught exception.
     */
    @FromJson
    override fun fromJson(jsonReader: JsonReader): StreamFilter? {
        // readJsonValue turns a JSON object into a map, and anything else (array, string, number,
        // null) fails the safe cast, so the method returns null with the value already consumed.
        val streamFilterMap = jsonReader.readJsonValue() as? Map<String, Any?> ?: return null

        // Type names are only taken into account when every entry is a string
        val filterTypeNames = MapValueHelper.attemptToGetList(StreamFilter.StreamFilterKey.TYPE.nameKey, streamFilterMap)
            ?.takeIf { names -> names.all { it is String } }
        // The first name matching a known filter type decides the filter class
        var filterClass: KClass<out StreamFilter>? = null
        // With a null or empty list no class is chosen, and the null filterClass makes the method
        // return null below.
        if (!filterTypeNames.isNullOrEmpty()) {
            // The loop keeps running after a match, but the null check below means later names
            // never replace the first hit. For example, a list whose first entry is unknown and
            // whose second and third match the And and Or type names resolves to AndStreamFilter.
            for (filterTypeName in filterTypeNames) {
                // Because this check is made once per name, an unknown name before a known one is
                // simply skipped rather than ending the search.
                if (filterClass == null) {
                    // Each branch maps one StreamFilterType name to its model class, and a name
                    // that matches none gives null for this entry, so the search continues with
                    // the next entry.
                    filterClass = when (filterTypeName) {
                        StreamFilter.StreamFilterType.AndStreamFilter.nameType -> AndStreamFilter::class
                        StreamFilter.StreamFilterType.OrStreamFilter.nameType -> OrStreamFilter::class
                        StreamFilter.StreamFilterType.NotStreamFilter.nameType -> NotStreamFilter::class
                        StreamFilter.StreamFilterType.MinVersionStreamFilter.nameType -> MinVersionStreamFilter::class
                        StreamFilter.StreamFilterType.MaxVersionStreamFilter.nameType -> MaxVersionStreamFilter::class
                        StreamFilter.StreamFilterType.VersionsStreamFilter.nameType -> VersionsStreamFilter::class
                        StreamFilter.StreamFilterType.UserStatusStreamFilter.nameType -> UserStatusStreamFilter::class
                        StreamFilter.StreamFilterType.UserServicesStreamFilter.nameType -> UserServicesStreamFilter::class
                        StreamFilter.StreamFilterType.ProductCodeStreamFilter.nameType -> ProductCodeStreamFilter::class
                        StreamFilter.StreamFilterType.SelectionCodeStreamFilter.nameType -> SelectionCodeStreamFilter::class
                        StreamFilter.StreamFilterType.DeviceTypeStreamFilter.nameType -> DeviceTypeStreamFilter::class
                        StreamFilter.StreamFilterType.DateRangeStreamFilter.nameType -> DateRangeStreamFilter::class
                        StreamFilter.StreamFilterType.TimeRangeStreamFilter.nameType -> TimeRangeStreamFilter::class
                        StreamFilter.StreamFilterType.WeekDayStreamFilter.nameType -> WeekDayStreamFilter::class
                        StreamFilter.StreamFilterType.UserPrefsBoolStreamFilter.nameType -> UserPrefsBoolStreamFilter::class
                        StreamFilter.StreamFilterType.ConsentCategoriesStreamFilter.nameType -> ConsentCategoriesStreamFilter::class
                        else -> null
                    }
                }
            }
        }
        // createInstance needs a constructor that can be called with no arguments, which Kotlin
        // reflection requires. The instance is only a tag for the when below; the filter actually
        // returned is always a new object decoded from the map.
        val filter = filterClass?.createInstance() ?: return null

        // Stays null unless a branch stores a decoded filter, and every failing branch returns
        // early instead.
        var streamFilter: StreamFilter? = null
        // The branches check only the shape of the fields they need; full decoding, and any rule
        // beyond those checks, is left to the concrete class adapter.
        when (filter) {
            is AndStreamFilter -> {
                // A JsonDataException raised by a child filter or by the And decode is caught
                // here, so a bad child makes the whole And filter null instead of propagating.
                try {
                    // The children are decoded once here for validation and again inside the
                    // AndStreamFilter decode below, so each nested filter is parsed twice.
                    val andFilters = streamFilterMap["filters"]
                    val type = Types.newParameterizedType(List::class.java, StreamFilter::class.java)
                    // nonNull makes a missing or null filters entry throw JsonDataException, which
                    // the catch turns into null. A present but empty list is rejected by the size
                    // check instead.
                    val collection = moshi.adapter<List<StreamFilter>>(type, Util.NO_ANNOTATIONS, null).nonNull().fromJsonValue(andFilters)
                    if (collection != null && collection.isNotEmpty()) {
                        // The same raw map is passed again so the AndStreamFilter adapter sees
                        // every field, including type and filters.
                        streamFilter = moshi.adapter<AndStreamFilter>(AndStreamFilter::class.java, Util.NO_ANNOTATIONS, null).nullSafe().fromJsonValue(streamFilterMap)
                        // The is check both rejects a null result and smart-casts the var for the
                        // return at the end.
                        if (streamFilter !is AndStreamFilter) return null
                    } else return null
                } catch (jsonDataException: JsonDataException) {
                    // The exception is swallowed and null returned, so callers see a rejected
                    // filter, not an error.
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing AndStreamFilter")
                    return null
                }
            }
            is OrStreamFilter -> {
                // Same validation as the And branch, with the same catch behaviour for children.
                try {
                    // The children are read from the same filters key that the And branch uses.
                    val orFilters = streamFilterMap["filters"]
                    val type = Types.newParameterizedType(List::class.java, StreamFilter::class.java)
                    // Without nonNull, a null filters value reaches the null check below and
                    // returns null, which is the same end result the And branch reaches through
                    // its exception path.
                    val collection = moshi.adapter<List<StreamFilter>>(type, Util.NO_ANNOTATIONS, null).fromJsonValue(orFilters)
                    if (collection != null && collection.isNotEmpty()) {
                        // Decoding the whole map again repeats the parse of every child decoded
                        // just above.
                        streamFilter = moshi.adapter<OrStreamFilter>(OrStreamFilter::class.java, Util.NO_ANNOTATIONS, null).nullSafe().fromJsonValue(streamFilterMap)
                        if (streamFilter !is OrStreamFilter) return null
                    } else return null
                } catch (jsonDataException: JsonDataException) {
                    // A JsonDataException from any child or from the Or decode ends here as null.
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing OrStreamFilter")
                    return null
                }
            }
            is NotStreamFilter -> {
                // A Not filter wraps exactly one child under the singular filter key, not a list.
                try {
                    val notFilter = streamFilterMap["filter"]
                    // A child that is not a JSON object becomes null here, nullSafe then returns
                    // null, and the elvis below rejects the Not filter.
                    val streamFilterRawMap = notFilter as? Map<String, Any?>
                    // The child goes through Moshi's StreamFilter adapter, so it is type-checked
                    // the same way as a top-level filter.
                    val notStreamFilter = moshi.adapter<StreamFilter>(StreamFilter::class.java, Util.NO_ANNOTATIONS, null).nullSafe().fromJsonValue(streamFilterRawMap)

                    // The let body runs only for a non-null child. The return inside it exits
                    // fromJson directly, so the elvis applies only when the child is null.
                    notStreamFilter?.let {
                        streamFilter = moshi.adapter<NotStreamFilter>(NotStreamFilter::class.java, Util.NO_ANNOTATIONS, null).nullSafe().fromJsonValue(streamFilterMap)
                        if (streamFilter !is NotStreamFilter) return null
                    } ?: return null
                } catch (jsonDataException: JsonDataException) {
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing NotStreamFilter")
                    return null
                }
            }
            is MinVersionStreamFilter -> {
                // The version field must be a non-empty string before the whole map is decoded.
                try {
                    val minVersion = MapValueHelper.nullSafeString("version", streamFilterMap)
                    // A null lookup result and an empty string are both rejected here.
                    if (minVersion.isNullOrEmpty()) return null
                    // The version text is not compared or parsed here; that is left to the
                    // MinVersionStreamFilter adapter and the class itself.
                    streamFilter = moshi.adapter<MinVersionStreamFilter>(MinVersionStreamFilter::class.java, Util.NO_ANNOTATIONS, null).nullSafe().fromJsonValue(streamFilterMap)
                    if (streamFilter !is MinVersionStreamFilter) return null
                } catch (jsonDataException: JsonDataException) {
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing MinVersionStreamFilter")
                    return null
                }
            }
            is MaxVersionStreamFilter -> {
                try {
                    // Same rule as the minimum version: the version key must give a non-empty
                    // string.
                    val maxVersion = MapValueHelper.nullSafeString("version", streamFilterMap)
                    if (maxVersion.isNullOrEmpty()) return null
                    // The check above only guards presence; any format rule lives in the
                    // MaxVersionStreamFilter adapter.
                    streamFilter = moshi.adapter<MaxVersionStreamFilter>(MaxVersionStreamFilter::class.java, Util.NO_ANNOTATIONS, null).nullSafe().fromJsonValue(streamFilterMap)
                    if (streamFilter !is MaxVersionStreamFilter) return null
                } catch (jsonDataException: JsonDataException) {
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing MaxVersionStreamFilter")
                    return null
                }
            }
            is VersionsStreamFilter -> {
                try {
                    // A list containing any non-string entry is dropped by takeIf and treated like
                    // a missing list.
                    val versionsRawValue = MapValueHelper.attemptToGetList("versions", streamFilterMap)
                    val versions = versionsRawValue?.takeIf { values -> values.all { it is String } }

                    // An empty versions list is rejected as well, so at least one version string
                    // is required.
                    if (versions != null && versions.isNotEmpty()) {
                        streamFilter = moshi.adapter<VersionsStreamFilter>(VersionsStreamFilter::class.java, Util.NO_ANNOTATIONS, null).nullSafe().fromJsonValue(streamFilterMap)
                        if (streamFilter !is VersionsStreamFilter) return null
                    } else return null
                } catch (jsonDataException: JsonDataException) {
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing VersionsStreamFilter")
                    return null
                }
            }
            is UserStatusStreamFilter -> {
                try {
                    // The statuses list must be non-empty and made only of strings.
                    val statusesRawValue = MapValueHelper.attemptToGetList("statuses", streamFilterMap)
                    val statuses = statusesRawValue?.takeIf { values -> values.all { it is String } }

                    // A missing or non-string mode becomes null, and nullSafe then maps it to a
                    // null typeMode.
                    val mode = streamFilterMap["mode"] as? String
                    // The mode is decoded only to prove it is valid, and its result is used only
                    // in the null check below.
                    val typeMode = moshi.adapter<UserStatusMode>(UserStatusMode::class.java, Util.NO_ANNOTATIONS, null).nullSafe().fromJsonValue(mode)

                    // Both conditions must hold; a valid mode with an empty statuses list still
                    // fails.
                    if (statuses.isNullOrEmpty() || typeMode == null) return null

                    // Unlike the other branches, this one returns the decoded value directly, so
                    // the final return is never reached for this type.
                    return moshi.adapter<UserStatusStreamFilter>(UserStatusStreamFilter::class.java, Util.NO_ANNOTATIONS, null).nullSafe().fromJsonValue(streamFilterMap)
                } catch (jsonDataException: JsonDataException) {
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing UserStatusStreamFilter")
                    return null
                }
            }
            is UserServicesStreamFilter -> {
                try {
                    // The services list must be non-empty and contain only strings, like the
                    // statuses list above.
                    val servicesRawValue = MapValueHelper.attemptToGetList("services", streamFilterMap)
                    val services = servicesRawValue?.takeIf { values -> values.all { it is String } }

                    val mode = streamFilterMap["mode"] as? String
                    // This branch also validates its mode with UserStatusMode and uses the
                    // one-argument adapter lookup, which Moshi resolves with no annotations just
                    // as the three-argument form above does.
                    val typeMode = moshi.adapter(UserStatusMode::class.java).nullSafe().fromJsonValue(mode)

                    // A null mode or an empty or mixed-type services list stops decoding before
                    // the full adapter runs.
                    if (services.isNullOrEmpty() || typeMode == null) return null

                    // The full map is decoded only after both checks pass.
                    val userServicesFilter = moshi.adapter(UserServicesStreamFilter::class.java).nullSafe().fromJsonValue(streamFilterMap)
                    if (userServicesFilter !is UserServicesStreamFilter) return null
                    else streamFilter = userServicesFilter
                } catch (jsonDataException: JsonDataException) {
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing UserServicesStreamFilter")
                    return null
                }
            }
            is ProductCodeStreamFilter -> {
                try {
                    // Product codes follow the same rule as versions: a non-empty list of strings
                    // under product_codes.
                    val productCodesRawValue = MapValueHelper.attemptToGetList("product_codes", streamFilterMap)
                    val productCodes = productCodesRawValue?.takeIf { values -> values.all { it is String } }

                    // For example, a list of two code strings passes, while an empty list or one
                    // holding a number returns null.
                    if (productCodes != null && productCodes.isNotEmpty()) {
                        val productCodesFilter = moshi.adapter(ProductCodeStreamFilter::class.java).nullSafe().fromJsonValue(streamFilterMap)
                        if (productCodesFilter !is ProductCodeStreamFilter) return null
                        else streamFilter = productCodesFilter
                    } else return null
                } catch (jsonDataException: JsonDataException) {
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing ProductCodeStreamFilter")
                    return null
                }
            }
            is SelectionCodeStreamFilter -> {
                // A PatternSyntaxException is caught next to JsonDataException, since a regular
                // expression may be compiled while checking the pattern or while decoding the
                // filter.
                try {
                    // A null result from the pattern lookup means no usable pattern, and the
                    // filter is rejected before decoding.
                    if (MapValueHelper.getStringPatternFromStreamFilterMap(streamFilterMap) == null) return null

                    // The map is decoded only after the pattern check has passed.
                    val selectionCodeFilter = moshi.adapter(SelectionCodeStreamFilter::class.java).nullSafe().fromJsonValue(streamFilterMap)
                    if (selectionCodeFilter !is SelectionCodeStreamFilter) return null
                    else streamFilter = selectionCodeFilter
                } catch (jsonDataException: JsonDataException) {
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing SelectionCodeStreamFilter")
                    return null
                } catch (patternSyntaxException: PatternSyntaxException) {
                    // An invalid regular expression gives null instead of an exception, like any
                    // other bad field.
                    AppLogger.instance.d(patternSyntaxException, "PatternSyntaxException => Parsing SelectionCodeStreamFilter")
                    return null
                }
            }
            is DeviceTypeStreamFilter -> {
                try {
                    // A missing or non-string device_type becomes null and is rejected by the
                    // elvis on the next line.
                    val deviceType = streamFilterMap["device_type"] as? String
                    // The decoded DeviceType is discarded; decoding it only proves the value is
                    // valid before the whole filter is decoded.
                    moshi.adapter(DeviceType::class.java).nullSafe().fromJsonValue(deviceType) ?: return null

                    // By this point device_type is known to decode, so the remaining fields are
                    // checked by the DeviceTypeStreamFilter adapter.
                    val deviceTypeFilter = moshi.adapter(DeviceTypeStreamFilter::class.java).nullSafe().fromJsonValue(streamFilterMap)
                    if (deviceTypeFilter !is DeviceTypeStreamFilter) return null
                    else streamFilter = deviceTypeFilter
                } catch (jsonDataException: JsonDataException) {
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing DeviceTypeStreamFilter")
                    return null
                }
            }
            is DateRangeStreamFilter -> {
                try {
                    // No pre-checks are made for date ranges; every rule on the fields is left to
                    // the DateRangeStreamFilter adapter.
                    val dateRangeFilter = moshi.adapter(DateRangeStreamFilter::class.java).nullSafe().fromJsonValue(streamFilterMap)
                    if (dateRangeFilter !is DateRangeStreamFilter) return null
                    else streamFilter = dateRangeFilter
                } catch (jsonDataException: JsonDataException) {
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing DateRangeStreamFilter")
                    return null
                }
            }
            is TimeRangeStreamFilter -> {
                try {
                    // As with date ranges, the TimeRangeStreamFilter adapter alone validates the
                    // fields.
                    val timeRangeFilter = moshi.adapter(TimeRangeStreamFilter::class.java).nullSafe().fromJsonValue(streamFilterMap)
                    if (timeRangeFilter !is TimeRangeStreamFilter) return null
                    else streamFilter = timeRangeFilter
                } catch (jsonDataException: JsonDataException) {
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing TimeRangeStreamFilter")
                    return null
                }
            }
            is WeekDayStreamFilter -> {
                try {
                    // The week_days list must be non-empty and contain only strings.
                    val weekDaysRawValue = MapValueHelper.attemptToGetList("week_days", streamFilterMap)
                    val weekDays = weekDaysRawValue?.takeIf { values -> values.all { it is String } }

                    // An empty week_days list is rejected as well as a missing one.
                    if (weekDays != null && weekDays.isNotEmpty()) {
                        val weekDaysFilter = moshi.adapter(WeekDayStreamFilter::class.java).nullSafe().fromJsonValue(streamFilterMap)
                        if (weekDaysFilter !is WeekDayStreamFilter) return null
                        else streamFilter = weekDaysFilter
                    } else return null
                } catch (jsonDataException: JsonDataException) {
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing WeekDayStreamFilter")
                    return null
                }
            }
            is UserPrefsBoolStreamFilter -> {
                try {
                    // No field checks are made here; the UserPrefsBoolStreamFilter adapter alone
                    // decides whether the map is valid.
                    val userPrefsBoolFilter = moshi.adapter(UserPrefsBoolStreamFilter::class.java).nullSafe().fromJsonValue(streamFilterMap)
                    if (userPrefsBoolFilter !is UserPrefsBoolStreamFilter) return null
                    else streamFilter = userPrefsBoolFilter
                } catch (jsonDataException: JsonDataException) {
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing UserPrefsBoolStreamFilter")
                    return null
                }
            }
            is ConsentCategoriesStreamFilter -> {
                try {
                    // Unlike the other list checks, an empty categories list is accepted; only a
                    // missing list returns null.
                    val categoriesRawValue = MapValueHelper.attemptToGetList("categories", streamFilterMap) ?: return null
                    // A single non-string entry rejects the whole filter, so a list mixing strings
                    // and numbers returns null.
                    if (!categoriesRawValue.all { it is String }) return null

                    val mode = streamFilterMap["mode"] as? String
                    // The mode must decode as a ConsentCategoryMode, and a missing or non-string
                    // value becomes null through nullSafe.
                    val typeMode = moshi.adapter(ConsentCategoryMode::class.java).nullSafe().fromJsonValue(mode)

                    if (typeMode == null) return null

                    // The map is decoded only after both the list check and the mode check have
                    // passed.
                    val consentCategoriesFilter = moshi.adapter(ConsentCategoriesStreamFilter::class.java).nullSafe().fromJsonValue(streamFilterMap)
                    if (consentCategoriesFilter !is ConsentCategoriesStreamFilter) return null
                    else streamFilter = consentCategoriesFilter
                } catch (jsonDataException: JsonDataException) {
                    AppLogger.instance.d(jsonDataException, "JsonDataException => Parsing ConsentCategoriesStreamFilter")
                    return null
                }
            }
        }

        // Every branch that reaches this point has stored a decoded filter; each failure path has
        // already returned null.
        return streamFilter
    }

    /**
     * Encoding is the mirror of decoding, but with no checks: the value is handed to the adapter
     * of its runtime class.
     */
    @ToJson
    override fun toJson(writer: JsonWriter, value: StreamFilter?) {
        // A null value is written as JSON null, so callers can encode nullable filter fields.
        if (value == null) {
            writer.nullValue()
        } else {
            // The order of the is checks matches fromJson, and the first matching type picks the
            // adapter.
            when (value) {
                is AndStreamFilter -> moshi.adapter<AndStreamFilter>(AndStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is OrStreamFilter -> moshi.adapter<OrStreamFilter>(OrStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is NotStreamFilter -> moshi.adapter<NotStreamFilter>(NotStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is MinVersionStreamFilter -> moshi.adapter<MinVersionStreamFilter>(MinVersionStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is MaxVersionStreamFilter -> moshi.adapter<MaxVersionStreamFilter>(MaxVersionStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is VersionsStreamFilter -> moshi.adapter<VersionsStreamFilter>(VersionsStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is UserStatusStreamFilter -> moshi.adapter<UserStatusStreamFilter>(UserStatusStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is UserServicesStreamFilter -> moshi.adapter<UserServicesStreamFilter>(UserServicesStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is ProductCodeStreamFilter -> moshi.adapter<ProductCodeStreamFilter>(ProductCodeStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is SelectionCodeStreamFilter -> moshi.adapter<SelectionCodeStreamFilter>(SelectionCodeStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is DeviceTypeStreamFilter -> moshi.adapter<DeviceTypeStreamFilter>(DeviceTypeStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is DateRangeStreamFilter -> moshi.adapter<DateRangeStreamFilter>(DateRangeStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is TimeRangeStreamFilter -> moshi.adapter<TimeRangeStreamFilter>(TimeRangeStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is WeekDayStreamFilter -> moshi.adapter<WeekDayStreamFilter>(WeekDayStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is UserPrefsBoolStreamFilter -> moshi.adapter<UserPrefsBoolStreamFilter>(UserPrefsBoolStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
                is ConsentCategoriesStreamFilter -> moshi.adapter<ConsentCategoriesStreamFilter>(ConsentCategoriesStreamFilter::class.java, Util.NO_ANNOTATIONS)?.nullSafe()?.toJson(writer, value)
            }
        }
    }
}
