package unnamed

import android.content.Context
import android.os.Build
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.brivedex.androidapp.features.configuration.model.application.VersionConfiguration
import fr.torralio.configuration.ConfManager
import fr.torralio.foundation.filters.model.compareVersions
import java.util.Date

/** The update screen's states; the screen's intent carries one by its ordinal. */
enum class ForcedUpdateState { INCENTIVE, FORCED, OUTDATED_OS }

typealias UpdateStateType = ForcedUpdateState

/**
 * The update checks of the opening workflow, from the configuration's version section and the device.
 */
interface UpdateManager {
    /** Reads the configuration that the answers below come from. */
    suspend fun checkUpdate()
    fun isUpdateRequired(): Boolean
    fun isOutdatedOs(): Boolean
    /** A newer version of the app is out. */
    fun isIncentiveAvailable(): Boolean
    /** The update was last offered longer ago than the configuration's timeout, or never. */
    fun isIncentiveActive(): Boolean
}

typealias ForcedUpdateChecker = UpdateManager

/** The app, the device and the configuration's version rules. */
interface ForcedUpdateConfiguration {
    val appVersion: String
    /** The device's Android API level. */
    val osVersion: Int
    val versions: List<VersionConfiguration>
    /** Seconds between two offers of the update. */
    val incentiveTimeout: Double
}

class DefaultForcedUpdateConfiguration(
    private val context: Context,
    private val confManager: ConfManager<Configuration>,
) : ForcedUpdateConfiguration {
    override val appVersion: String get() = DeviceInfo(context).appVersion
    override val osVersion: Int get() = Build.VERSION.SDK_INT
    override val versions: List<VersionConfiguration>
        get() = confManager.getConfiguration().application?.versions.orEmpty()
    override val incentiveTimeout: Double
        get() = confManager.getConfiguration().application?.deprecatedTimeout ?: DEFAULT_INCENTIVE_TIMEOUT

    private companion object {
        const val DEFAULT_INCENTIVE_TIMEOUT = 24 * 3600.0
    }
}

/** When the update was last offered. */
interface ForcedUpdatePreferences {
    var lastIncentiveDate: Date?
}

class ForcedUpdatePreferencesImpl(private val storage: DefaultStorageService) : ForcedUpdatePreferences {
    override var lastIncentiveDate: Date?
        get() = storage.getLong(LAST_INCENTIVE_DATE, -1L).takeIf { it >= 0 }?.let { Date(it) }
        set(value) = storage.putLong(LAST_INCENTIVE_DATE, value?.time ?: -1L)

    private companion object {
        const val LAST_INCENTIVE_DATE = "forced_update_last_incentive_date"
    }
}

class DefaultForcedUpdateChecker(
    private val preferences: ForcedUpdatePreferences,
    private val configuration: ForcedUpdateConfiguration,
) : UpdateManager {
    private var updateRequired = false
    private var outdatedOs = false
    private var incentiveAvailable = false

    override suspend fun checkUpdate() {
        val appVersion = configuration.appVersion
        val versions = configuration.versions
        updateRequired = versions.any { rule -> rule.minVersion?.let { compareVersions(appVersion, it) < 0 } == true }
        outdatedOs = versions.any { rule -> rule.minOsVersion?.let { configuration.osVersion < it } == true }
        incentiveAvailable = versions.any { rule -> rule.latestVersion?.let { compareVersions(appVersion, it) < 0 } == true }
    }

    override fun isUpdateRequired() = updateRequired

    override fun isOutdatedOs() = outdatedOs

    override fun isIncentiveAvailable() = incentiveAvailable

    override fun isIncentiveActive(): Boolean {
        val last = preferences.lastIncentiveDate ?: return true
        return System.currentTimeMillis() - last.time >= configuration.incentiveTimeout * 1000
    }
}

/*
 * Bound by ForcedUpdateModule; no code calls a member of them yet.
 */

interface UpdateHelper
class DefaultUpdateHelper(
    private val context: Context,
    private val confManager: ConfManager<Configuration>,
    private val routingService: RoutingService,
) : UpdateHelper

interface UpdateListener
class DefaultUpdateListener : UpdateListener

interface ForcedUpdateManager
class DefaultForcedUpdateManager(
    private val routingService: RoutingService,
    private val routeController: RouteController,
    private val silentLoginManager: SilentLoginManager,
    private val receiptCheckManager: ReceiptCheckManager,
    private val favoritesSyncManager: FavoritesSyncManager,
) : ForcedUpdateManager
