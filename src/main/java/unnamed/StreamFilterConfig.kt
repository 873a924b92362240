package unnamed

import java.util.TimeZone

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
