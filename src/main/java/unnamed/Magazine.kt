package unnamed

import android.app.Activity
import android.content.Context
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderKit
import com.ixtazo.twipe_sdk.exposed.config.ReplicaApiConfiguration
import com.ixtazo.twipe_sdk.exposed.config.ReplicaReaderStyle
import fr.torralio.configuration.ConfManager
import javax.inject.Inject

/** The replica kiosk the app reads editions from. */
interface MagazineConfiguration {
    val apiUrl: String?
    val regionToken: String?
}

/**
 * The kiosk of the configuration's third-party section; the stored setting [REPLICA_SERVER], when set, points
 * its API at another server.
 */
class MagazineConfig @Inject constructor(
    private val confManager: ConfManager<Configuration>,
    private val storage: DefaultStorageService,
) : MagazineConfiguration {
    override val apiUrl: String? get() = storage.getString(REPLICA_SERVER) ?: confManager.getConfiguration().thirdParties?.twipe?.apiUrl
    override val regionToken: String? get() = confManager.getConfiguration().thirdParties?.twipe?.regionToken

    companion object {
        const val REPLICA_SERVER = "replica_server"
    }
}

/**
 * Starts the replica reader SDK for the app, once per process, with the kiosk of the configuration.
 */
interface MagazineManager {
    fun initialize(activity: Activity)
}

/** The kiosk service, under the name the home screen uses. */
typealias MagazineService = MagazineManager

private class MagazineError(private val cause: Exception) : LmdError {
    override fun title() = "Kiosk unavailable"
    override fun message() = cause.message ?: cause.toString()
    override fun extras(): Map<String, Any?> = emptyMap()
}

class MagazineManagerImpl(
    private val context: Context,
    private val magazineConfiguration: MagazineConfiguration,
    private val deviceInfo: DeviceInfo,
    private val errorBuilderHelper: ErrorBuilder,
) : MagazineManager {

    override fun initialize(activity: Activity) {
        if (runCatching { ReplicaReaderKit.getInstance() }.isSuccess) return
        val apiUrl = magazineConfiguration.apiUrl ?: return AppLogger.warn("No kiosk in the configuration")
        val configurator = ReplicaReaderConfigurator.getInstance()
        // The app's users have no kiosk account of their own: the kiosk opens anonymously, to its free editions.
        configurator.replicaApiConfiguration = ReplicaApiConfiguration.Builder()
            .apiUrl(apiUrl).accessToken("").subscriptionType("").regionToken(magazineConfiguration.regionToken).build()
        if (configurator.replicaReaderStyle == null) {
            // The editions' pages are A4, in PDF points.
            configurator.replicaReaderStyle = ReplicaReaderStyle.Builder().newspaperWidth(595).newspaperHeight(842).build()
        }
        try {
            ReplicaReaderKit.initialize(context)
        } catch (e: IllegalStateException) {
            errorBuilderHelper.reportError(MagazineError(e))
        }
    }
}
