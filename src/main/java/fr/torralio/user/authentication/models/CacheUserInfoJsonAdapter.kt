/*
 * Converts CacheUserInfo to and from a JSON object with Moshi, one key per constructor parameter.
 * The constructor builds the nested adapters once from the given Moshi instance. fromJson walks
 * the object's keys, uses each key's options index to pick the adapter for its value, and stores
 * the result in a local variable. A bit mask records which of the three non-null primitive fields
 * (version, ghost, remainingQuota) were present. If all three were read, the primary constructor
 * is called directly; otherwise a defaulting constructor is found by reflection and kept in
 * constructorCache, and it fills in the absent ones. toJson writes every property back under the
 * same key names, in declaration order.
 */
package fr.torralio.user.authentication.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import fr.torralio.user.subscription.model.ReceiptInfo
import java.lang.reflect.Constructor
import java.util.Date
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * The Moshi passed in must be able to resolve an adapter for every nested type used below,
 * including Date and ReceiptInfo; Moshi throws when no adapter is found, so a missing one fails
 * while this adapter is being built, not at the first read.
 */
internal class CacheUserInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CacheUserInfo>() {
    /**
     * The position of each name is the index that selectName returns and that the when branches in
     * fromJson switch on, so inserting or reordering a key means renumbering every branch after
     * it; for example, "version" is index 33.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "loginMethod", "id", "email",
            "firstName", "lastName", "countryCode",
            "postalCode", "isBetaTester", "isBetaTesterTTS",
            "cappingEnabled", "cappingMode", "cappingTolerance",
            "webviewInfo", "analyticsInfo", "services",
            "features", "magentoId", "productCode",
            "selectionCode", "isStudent", "isPromoOffer",
            "isBeneficiary", "subscriptionApp", "subscriptionDevice",
            "subscriptionSource", "subscriptionCardExpirationDate", "subscriptionOrderDate",
            "subscriptionBeginDate", "subscriptionEndDate", "subscriptionRangeDays",
            "fakeMagentoId", "receiptInfo", "updatedAt",
            "version", "drupalId", "canalId",
            "userCategory", "userClass", "ghost",
            "remainingQuota", "maxOfferedArticles", "twipeToken",
            "paymentAlertLabel")

    /**
     * One adapter is shared by every String property; the last argument is only the field name
     * Moshi uses when reporting errors, and it does not limit the adapter to loginMethod.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "loginMethod")

    /**
     * The boxed Boolean type lets the adapter return null for a JSON null; it is reused for all
     * six nullable flags.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isBetaTester")

    /**
     * The boxed Int is shared by cappingTolerance, subscriptionRangeDays, userCategory and
     * maxOfferedArticles, each of which may come back null.
     */
    private val nullableIntegerAdapter: JsonAdapter<Int?> =
            moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "cappingTolerance")

    /**
     * Map values are typed Any, so nested JSON is decoded into Moshi's generic forms: maps, lists,
     * strings, doubles, booleans or null.
     */
    private val mapAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter<Map<String, Any>?>(Types.newParameterizedType(Map::class.java, String::class.java,
                    Any::class.java), emptySet(), "webviewInfo")

    /**
     * Used for both services and features.
     */
    private val listAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "services")

    /**
     * Moshi has no built-in Date adapter, so the Moshi passed in must have one registered; its
     * format decides how the four subscription dates and updatedAt are read and written.
     */
    private val dateAdapter: JsonAdapter<Date?> =
            moshi.adapter<Date?>(Date::class.java, emptySet(), "subscriptionCardExpirationDate")

    private val receiptInfoAdapter: JsonAdapter<ReceiptInfo?> =
            moshi.adapter<ReceiptInfo?>(ReceiptInfo::class.java, emptySet(), "receiptInfo")

    /**
     * The primitive Int adapter is used for version and remainingQuota; fromJson still checks its
     * result for null before accepting it.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter<Int>(Int::class.java, emptySet(), "version")

    /**
     * The primitive boolean adapter is used only for ghost, which is null-checked the same way.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "ghost")

    @Volatile
    private var constructorCache: Constructor<CacheUserInfo>? = null

    /**
     * Reads one JSON object. Keys not in options are skipped, and a repeated key keeps its last
     * value. A missing key leaves its local null; for version, ghost and remainingQuota it instead
     * lets the constructor apply its default.
     */
    override fun fromJson(reader: JsonReader): CacheUserInfo {
        // These three start non-null only to fill constructor argument slots; when their key is
        // absent their mask bit stays set, and the defaulting constructor replaces the placeholder
        // with the default.
        var remainingQuota: Int? = 0
        var version: Int? = 0
        var ghost: Boolean? = false
        reader.beginObject()
        var isBetaTester: Boolean? = null
        var isBetaTesterTTS: Boolean? = null
        var cappingEnabled: Boolean? = null
        var loginMethod: String? = null
        var id: String? = null
        var email: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var countryCode: String? = null
        var postalCode: String? = null
        var cappingMode: String? = null
        var cappingTolerance: Int? = null
        var webviewInfo: Map<String, Any>? = null
        var analyticsInfo: Map<String, Any>? = null
        var services: List<String>? = null
        var features: List<String>? = null
        var magentoId : String? = null
        var productCode: String? = null
        var selectionCode: String? = null
        var isStudent: Boolean? = null
        var isPromoOffer: Boolean? = null
        var isBeneficiary: Boolean? = null
        var subscriptionApp: String? = null
        var subscriptionDevice: String? = null
        var subscriptionSource: String? = null
        var subscriptionCardExpirationDate: Date? = null
        var subscriptionOrderDate: Date? = null
        var subscriptionBeginDate: Date? = null
        var subscriptionEndDate: Date? = null
        var subscriptionRangeDays: Int? = null
        var fakeMagentoId: String? = null
        var receiptInfo: ReceiptInfo? = null
        var updatedAt : Date? = null
        var drupalId: String? = null
        var canalId: String? = null
        var userCategory: Int? = null
        var userClass: String? = null
        var maxOfferedArticles: Int? = null
        var twipeToken: String? = null
        var paymentAlertLabel: String? = null
        // Bit n stands for constructor parameter 32 + n; starting at -1 marks all of them as "use
        // default" until a value is read. Only bits 1, 6 and 7 are ever cleared, for version
        // (index 33), ghost (38) and remainingQuota (39).
        var mask = -1
        while (reader.hasNext()) {
            // A result of -1 means the key is not among the options.
            when (reader.selectName(options)) {
                -1 -> {
                    // skipName consumes the unmatched name so that skipValue can discard its whole
                    // value, including any nested objects or arrays.
                    reader.skipName()
                    reader.skipValue()
                }
                // Moshi's String adapter returns null for a JSON null, so any string property can
                // end up null here even though the adapter is typed non-null.
                0 -> loginMethod = stringAdapter.fromJson(reader)
                1 -> id = stringAdapter.fromJson(reader)
                2 -> email = stringAdapter.fromJson(reader)
                3 -> firstName = stringAdapter.fromJson(reader)
                4 -> lastName = stringAdapter.fromJson(reader)
                5 -> countryCode = stringAdapter.fromJson(reader)
                6 -> postalCode = stringAdapter.fromJson(reader)
                7 -> isBetaTester = nullableBooleanAdapter.fromJson(reader)
                8 -> isBetaTesterTTS = nullableBooleanAdapter.fromJson(reader)
                9 -> cappingEnabled = nullableBooleanAdapter.fromJson(reader)
                10 -> cappingMode = stringAdapter.fromJson(reader)
                11 -> cappingTolerance = nullableIntegerAdapter.fromJson(reader)
                12 -> webviewInfo = mapAdapter.fromJson(reader)
                13 -> analyticsInfo = mapAdapter.fromJson(reader)
                14 -> services = listAdapter.fromJson(reader)
                15 -> features = listAdapter.fromJson(reader)
                16 -> magentoId = stringAdapter.fromJson(reader)
                17 -> productCode = stringAdapter.fromJson(reader)
                18 -> selectionCode = stringAdapter.fromJson(reader)
                19 -> isStudent = nullableBooleanAdapter.fromJson(reader)
                20 -> isPromoOffer = nullableBooleanAdapter.fromJson(reader)
                21 -> isBeneficiary = nullableBooleanAdapter.fromJson(reader)
                22 -> subscriptionApp = stringAdapter.fromJson(reader)
                23 -> subscriptionDevice = stringAdapter.fromJson(reader)
                24 -> subscriptionSource = stringAdapter.fromJson(reader)
                25 -> subscriptionCardExpirationDate = dateAdapter.fromJson(reader)
                26 -> subscriptionOrderDate = dateAdapter.fromJson(reader)
                27 -> subscriptionBeginDate = dateAdapter.fromJson(reader)
                28 -> subscriptionEndDate = dateAdapter.fromJson(reader)
                29 -> subscriptionRangeDays = nullableIntegerAdapter.fromJson(reader)
                30 -> fakeMagentoId = stringAdapter.fromJson(reader)
                31 -> receiptInfo = receiptInfoAdapter.fromJson(reader)
                32 -> updatedAt = dateAdapter.fromJson(reader)
                33 -> {
                    // A JSON null is rejected because version is a non-null Int in the
                    // constructor; the error message carries the reader path, for example
                    // $.version.
                    version = intAdapter.fromJson(reader)
                    if (version == null) {
                        throw JsonDataException(
                                "Non-null value 'version' was null at ${reader.path}")
                    }
                    // Clears bit 1 (0x2), which stands for parameter 33, so the constructor keeps
                    // the value just read instead of the default.
                    mask = mask and 0x2.inv()
                }
                34 -> drupalId = stringAdapter.fromJson(reader)
                35 -> canalId = stringAdapter.fromJson(reader)
                36 -> userCategory = nullableIntegerAdapter.fromJson(reader)
                37 -> userClass = stringAdapter.fromJson(reader)
                38 -> {
                    ghost = booleanAdapter.fromJson(reader)
                    if (ghost == null) {
                        throw JsonDataException(
                                "Non-null value 'ghost' was null at ${reader.path}")
                    }
                    // 0x40 is bit 6, which stands for parameter 38.
                    mask = mask and 0x40.inv()
                }
                39 -> {
                    remainingQuota = intAdapter.fromJson(reader)
                    if (remainingQuota == null) {
                        throw JsonDataException(
                                "Non-null value 'remainingQuota' was null at ${reader.path}")
                    }
                    // 0x80 is bit 7, which stands for parameter 39; once all three bits are
                    // cleared, mask is -1 with 0xc2 removed, which is 0xffffff3d, the value tested
                    // below.
                    mask = mask and 0x80.inv()
                }
                40 -> maxOfferedArticles = nullableIntegerAdapter.fromJson(reader)
                41 -> twipeToken = stringAdapter.fromJson(reader)
                42 -> paymentAlertLabel = stringAdapter.fromJson(reader)
            }
        }
        // Consumes the closing brace so the reader is left just after this object for the caller.
        reader.endObject()
        // All defaulted parameters were read: the primary constructor can be used directly
        return if (mask == 0xffffff3d.toInt()) {
            // Direct path: all three non-null values were read, so the !! assertions cannot fail.
            // Every other property is passed exactly as read, including null when its key was
            // absent.
            CacheUserInfo(
                    loginMethod = loginMethod,
                    id = id,
                    email = email,
                    firstName = firstName,
                    lastName  = lastName,
                    countryCode = countryCode,
                    postalCode = postalCode,
                    isBetaTester = isBetaTester,
                    isBetaTesterTTS = isBetaTesterTTS,
                    cappingEnabled = cappingEnabled,
                    cappingMode = cappingMode,
                    cappingTolerance = cappingTolerance,
                    webviewInfo = webviewInfo,
                    analyticsInfo = analyticsInfo,
                    services =  services,
                    features = features,
                    magentoId = magentoId,
                    productCode = productCode,
                    selectionCode = selectionCode,
                    isStudent = isStudent,
                    isPromoOffer = isPromoOffer,
                    isBeneficiary = isBeneficiary,
                    subscriptionApp = subscriptionApp,
                    subscriptionDevice = subscriptionDevice,
                    subscriptionSource = subscriptionSource,
                    subscriptionCardExpirationDate = subscriptionCardExpirationDate,
                    subscriptionOrderDate = subscriptionOrderDate,
                    subscriptionBeginDate = subscriptionBeginDate,
                    subscriptionEndDate = subscriptionEndDate,
                    subscriptionRangeDays = subscriptionRangeDays,
                    fakeMagentoId = fakeMagentoId,
                    receiptInfo = receiptInfo,
                    updatedAt = updatedAt,
                    version = version!!,
                    drupalId = drupalId,
                    canalId = canalId,
                    userCategory = userCategory,
                    userClass = userClass,
                    ghost = ghost!!,
                    remainingQuota = remainingQuota!!,
                    maxOfferedArticles = maxOfferedArticles,
                    twipeToken = twipeToken,
                    paymentAlertLabel = paymentAlertLabel)
        } else {
            // Fallback path, taken when at least one of version, ghost or remainingQuota was
            // absent; for example, JSON without "ghost" leaves bit 6 set. The type list must match
            // the class's synthetic defaulting constructor exactly: the 43 property types in
            // order, boxed where nullable and primitive where not, then two Int masks and the
            // DefaultConstructorMarker. getDeclaredConstructor throws NoSuchMethodException if any
            // type is off.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorCache ?: CacheUserInfo::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java,
                    String::class.java, String::class.java,
                    String::class.java, String::class.java,
                    String::class.java, Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                    String::class.java, Int::class.javaObjectType,
                    Map::class.java, Map::class.java,
                    List::class.java, List::class.java,
                    String::class.java, String::class.java,
                    String::class.java, Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                    String::class.java, String::class.java,
                    String::class.java, Date::class.java,
                    Date::class.java, Date::class.java,
                    Date::class.java, Int::class.javaObjectType,
                    String::class.java, ReceiptInfo::class.java,
                    Date::class.java, Int::class.javaPrimitiveType,
                    String::class.java, String::class.java,
                    Int::class.javaObjectType, String::class.java,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaObjectType, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
            // Written on every pass through this path, even when the constructor already came from
            // the cache.
            this.constructorCache = localConstructor
            // Arguments follow the same order as the type list. The Int just before mask covers
            // the first 32 parameters and mask covers the rest. The trailing null fills the
            // DefaultConstructorMarker slot. Any exception thrown inside the constructor arrives
            // wrapped in an InvocationTargetException.
            localConstructor.newInstance(
                    loginMethod,
                    id,
                    email,
                    firstName,
                    lastName,
                    countryCode,
                    postalCode,
                    isBetaTester,
                    isBetaTesterTTS,
                    cappingEnabled,
                    cappingMode,
                    cappingTolerance,
                    webviewInfo,
                    analyticsInfo,
                    services,
                    features,
                    magentoId,
                    productCode,
                    selectionCode,
                    isStudent,
                    isPromoOffer,
                    isBeneficiary,
                    subscriptionApp,
                    subscriptionDevice,
                    subscriptionSource,
                    subscriptionCardExpirationDate,
                    subscriptionOrderDate,
                    subscriptionBeginDate,
                    subscriptionEndDate,
                    subscriptionRangeDays,
                    fakeMagentoId,
                    receiptInfo,
                    updatedAt,
                    version,
                    drupalId,
                    canalId,
                    userCategory,
                    userClass,
                    ghost,
                    remainingQuota,
                    maxOfferedArticles,
                    twipeToken,
                    paymentAlertLabel,
                    -1,
                    mask,
                    null)
        }
    }

    /**
     * Writes every property under the same key that fromJson reads, in options order. Null values
     * go through the same null-capable adapters, and whether their keys appear in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: CacheUserInfo?) {
        // A null object is refused here; an adapter wrapped with nullSafe() handles null before
        // this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("loginMethod")
        stringAdapter.toJson(writer, value_.loginMethod)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("countryCode")
        stringAdapter.toJson(writer, value_.countryCode)
        writer.name("postalCode")
        stringAdapter.toJson(writer, value_.postalCode)
        writer.name("isBetaTester")
        nullableBooleanAdapter.toJson(writer, value_.isBetaTester)
        writer.name("isBetaTesterTTS")
        nullableBooleanAdapter.toJson(writer, value_.isBetaTesterTTS)
        writer.name("cappingEnabled")
        nullableBooleanAdapter.toJson(writer, value_.cappingEnabled)
        writer.name("cappingMode")
        stringAdapter.toJson(writer, value_.cappingMode)
        writer.name("cappingTolerance")
        nullableIntegerAdapter.toJson(writer, value_.cappingTolerance)
        writer.name("webviewInfo")
        mapAdapter.toJson(writer, value_.webviewInfo)
        writer.name("analyticsInfo")
        mapAdapter.toJson(writer, value_.analyticsInfo)
        writer.name("services")
        listAdapter.toJson(writer, value_.services)
        writer.name("features")
        listAdapter.toJson(writer, value_.features)
        writer.name("magentoId")
        stringAdapter.toJson(writer, value_.magentoId)
        writer.name("productCode")
        stringAdapter.toJson(writer, value_.productCode)
        writer.name("selectionCode")
        stringAdapter.toJson(writer, value_.selectionCode)
        writer.name("isStudent")
        nullableBooleanAdapter.toJson(writer, value_.isStudent)
        writer.name("isPromoOffer")
        nullableBooleanAdapter.toJson(writer, value_.isPromoOffer)
        writer.name("isBeneficiary")
        nullableBooleanAdapter.toJson(writer, value_.isBeneficiary)
        writer.name("subscriptionApp")
        stringAdapter.toJson(writer, value_.subscriptionApp)
        writer.name("subscriptionDevice")
        stringAdapter.toJson(writer, value_.subscriptionDevice)
        writer.name("subscriptionSource")
        stringAdapter.toJson(writer, value_.subscriptionSource)
        writer.name("subscriptionCardExpirationDate")
        dateAdapter.toJson(writer, value_.subscriptionCardExpirationDate)
        writer.name("subscriptionOrderDate")
        dateAdapter.toJson(writer, value_.subscriptionOrderDate)
        writer.name("subscriptionBeginDate")
        dateAdapter.toJson(writer, value_.subscriptionBeginDate)
        writer.name("subscriptionEndDate")
        dateAdapter.toJson(writer, value_.subscriptionEndDate)
        writer.name("subscriptionRangeDays")
        nullableIntegerAdapter.toJson(writer, value_.subscriptionRangeDays)
        writer.name("fakeMagentoId")
        stringAdapter.toJson(writer, value_.fakeMagentoId)
        writer.name("receiptInfo")
        receiptInfoAdapter.toJson(writer, value_.receiptInfo)
        writer.name("updatedAt")
        dateAdapter.toJson(writer, value_.updatedAt)
        writer.name("version")
        // version, ghost and remainingQuota are non-null, so these three keys always carry a
        // value.
        intAdapter.toJson(writer, value_.version)
        writer.name("drupalId")
        stringAdapter.toJson(writer, value_.drupalId)
        writer.name("canalId")
        stringAdapter.toJson(writer, value_.canalId)
        writer.name("userCategory")
        nullableIntegerAdapter.toJson(writer, value_.userCategory)
        writer.name("userClass")
        stringAdapter.toJson(writer, value_.userClass)
        writer.name("ghost")
        booleanAdapter.toJson(writer, value_.ghost)
        writer.name("remainingQuota")
        intAdapter.toJson(writer, value_.remainingQuota)
        writer.name("maxOfferedArticles")
        nullableIntegerAdapter.toJson(writer, value_.maxOfferedArticles)
        writer.name("twipeToken")
        stringAdapter.toJson(writer, value_.twipeToken)
        writer.name("paymentAlertLabel")
        stringAdapter.toJson(writer, value_.paymentAlertLabel)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CacheUserInfo)"
}
