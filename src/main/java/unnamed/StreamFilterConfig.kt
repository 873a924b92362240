package unnamed

import java.util.TimeZone
import javax.inject.Inject

/**
 * The app and device a stream filter is evaluated on.
 */
interface StreamFilterConfig {
    val appVersion: String
    val deviceType: DeviceType
    /** The time zone of the editorial schedule, for time ranges not in the user's time zone. */
    val timeZone: TimeZone
    /** The consent categories the user accepted. */
    val acceptedConsentCategories: Set<String>
}

/**
 * The user a stream filter is evaluated for.
 */
interface StreamFilterUserConfig {
    val statuses: Set<String>
    val services: Set<String>
    val productCode: String?
    val selectionCode: String?
    fun boolPreference(key: String): Boolean?
}

/** One configuration under the name the navigation uses. */
typealias StreamFilterConf = StreamFilterConfig
typealias StreamFilterUserConf = StreamFilterUserConfig

/**
 * This device and this build of the app; schedules run on UTC, and the consent categories are those the
 * consent screen stored.
 */
class AppStreamFilterConfig @Inject constructor(
    private val deviceInfo: DeviceInfo,
    private val storage: DefaultStorageService,
) : StreamFilterConfig {
    override val appVersion: String get() = deviceInfo.appVersion
    override val deviceType: DeviceType get() = if (deviceInfo.isTablet) DeviceType.TABLET else DeviceType.PHONE
    override val timeZone: TimeZone = TimeZone.getTimeZone("UTC")
    override val acceptedConsentCategories: Set<String>
        get() = storage.getString(ACCEPTED_CONSENT_CATEGORIES)?.split(',')?.filter { it.isNotEmpty() }?.toSet().orEmpty()

    companion object {
        /** The accepted consent categories, comma-separated. */
        const val ACCEPTED_CONSENT_CATEGORIES = "accepted_consent_categories"
    }
}

/** The current user: one status among "subscriber", "registered" and "anonymous", and their services. */
class AppStreamFilterUserConfig @Inject constructor(
    private val userInfoService: UserInfoService,
    private val storage: DefaultStorageService,
) : StreamFilterUserConfig {
    override val statuses: Set<String> get() = setOf(userInfoService.getCurrentUser().status())
    override val services: Set<String> get() = userInfoService.getCurrentUser().services.orEmpty().toSet()
    override val productCode: String? get() = userInfoService.getCurrentUser().productCode
    override val selectionCode: String? get() = userInfoService.getCurrentUser().selectionCode
    override fun boolPreference(key: String): Boolean? = if (storage.contains(key)) storage.getBoolean(key) else null
}

/**
 * Evaluates stream filters for an app, a device and a user.
 */
object StreamFilterHelper {
    fun filter(streamFilter: Filter, config: StreamFilterConfig, userConfig: StreamFilterUserConfig): Boolean {
        streamFilter.setParent(object : FilterParent {
            override val streamFilterConfig = config
            override val streamFilterUserConfig = userConfig
        })
        return streamFilter.evaluate()
    }
}
