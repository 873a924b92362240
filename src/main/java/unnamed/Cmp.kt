package unnamed

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.squareup.moshi.Json
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import fr.torralio.cmp.CmpFragment
import fr.torralio.cmp.CmpModuleConfiguration
import fr.torralio.cmp.CmpModuleNavigator
import fr.torralio.cmp.CmpModuleScreen
import fr.torralio.foundation.navigation.NavigationInfo
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch
import okhttp3.Request

/** The network builder under the name the consent module gives it. */
typealias NetworkBuilderService = ArticleNetworkBuilderService

/** The user's answer to the consent screen: given on [date] (ms), to the consent [version] of then. */
data class CmpConsent(val accepted: Boolean, val date: Long, val version: Int)

/** The user changed their consent. */
class ConsentUpdateEvent(val accepted: Boolean) : AnalyticsEvent("consent_update") {
    override fun getEventParams(provider: String) = mapOf("accepted" to accepted)
}

/** The consent page, as the content URL of a screen serves it. */
data class CmpContent(@Json(name = "html") val html: String)

class CmpError(private val message: String) : LmdError {
    override fun title() = "Consent"
    override fun message() = message
    override fun extras(): Map<String, Any?> = emptyMap()
}

/**
 * Fetches the consent page of a screen from its content URL.
 */
interface CmpNetworkDataSource {
    /** The page; null, once reported, when it cannot be had. Blocks on the network. */
    fun getContent(screen: CmpModuleScreen): CmpContent?
}

class CmpNetworkDataSourceImpl(
    private val configuration: CmpModuleConfiguration,
    private val errorBuilder: ErrorBuilder,
    private val networkBuilderService: NetworkBuilderService,
    private val moshi: Moshi,
) : CmpNetworkDataSource {

    override fun getContent(screen: CmpModuleScreen): CmpContent? {
        val url = configuration.compileCmpContentUrl(screen) ?: return null
        return try {
            networkBuilderService.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code}")
                moshi.adapter(CmpContent::class.java).fromJson(body.source())
            }
        } catch (e: IOException) {
            errorBuilder.reportError(CmpError("The consent page could not be loaded from $url: ${e.message}"))
            null
        } catch (e: JsonDataException) {
            errorBuilder.reportError(CmpError("The consent page of $url could not be read: ${e.message}"))
            null
        }
    }
}

/**
 * Keeps the user's consent on the device.
 */
interface CmpDataSource {
    fun getConsent(): CmpConsent?

    /** Keeps the answer, dated now, for the configuration's consent version. */
    fun saveConsent(accepted: Boolean)
}

class CmpDataSourceImpl(
    private val configuration: CmpModuleConfiguration,
    private val storage: DefaultStorageService,
) : CmpDataSource {

    override fun getConsent(): CmpConsent? {
        val date = storage.getLong(DATE, -1L).takeIf { it >= 0 } ?: return null
        return CmpConsent(storage.getBoolean(ACCEPTED), date, storage.getLong(VERSION).toInt())
    }

    override fun saveConsent(accepted: Boolean) {
        storage.putBoolean(ACCEPTED, accepted)
        storage.putLong(VERSION, configuration.version.toLong())
        storage.putLong(DATE, System.currentTimeMillis())
        // A refusal opts the user out of analytics (ErrorBuilder.isAnalyticsAllowed).
        storage.putBoolean(OptOutHelper.OPT_OUT_EUROPE_KEY, !accepted)
    }

    private companion object {
        const val ACCEPTED = "cmp_consent_accepted"
        const val VERSION = "cmp_consent_version"
        const val DATE = "cmp_consent_date"
    }
}

/**
 * The consent: whether it must be asked, and the user's answers.
 */
interface CmpService {
    /** No consent is kept for the configuration's version, or the kept one is older than its timeout. */
    fun isConsentNeeded(): Boolean

    /** Keeps the answer given on [screen], then tells the listeners on the main thread. */
    fun saveConsent(screen: CmpModuleScreen, accepted: Boolean)

    fun addListener(listener: (CmpModuleScreen) -> Unit)
    fun removeListener(listener: (CmpModuleScreen) -> Unit)
}

class CmpServiceImpl(
    private val dispatcher: DefaultHolder,
    private val configuration: CmpModuleConfiguration,
    private val dataSource: CmpDataSource,
) : CmpService {

    override fun isConsentNeeded(): Boolean {
        val consent = dataSource.getConsent() ?: return true
        if (consent.version != configuration.version) return true
        val timeout = if (consent.accepted) configuration.displayTimeout else configuration.denyDisplayTimeout
        return System.currentTimeMillis() - consent.date >= timeout * 1000
    }

    override fun saveConsent(screen: CmpModuleScreen, accepted: Boolean) {
        dataSource.saveConsent(accepted)
        dispatcher.launch(dispatcher.main) { listeners.forEach { it(screen) } }
    }

    override fun addListener(listener: (CmpModuleScreen) -> Unit) {
        listeners.add(listener)
    }

    override fun removeListener(listener: (CmpModuleScreen) -> Unit) {
        listeners.remove(listener)
    }

    private companion object {
        /** One list for the process: each injection builds its own service. */
        val listeners = CopyOnWriteArrayList<(CmpModuleScreen) -> Unit>()
    }
}

/**
 * Decides when the consent screen shows, and opens it.
 */
interface CmpDisplayHelper {
    /** The consent screen is shown in [activity] and waits for the user's answer. */
    fun isDisplayNeeded(activity: Activity): Boolean

    /** The consent module is on and the consent must be asked. */
    fun isCmpAvailable(): Boolean

    fun showCmp(activity: FragmentActivity)

    /** Told of each screen the user answers. */
    fun addListener(listener: (CmpModuleScreen) -> Unit)
    fun removeListener(listener: (CmpModuleScreen) -> Unit)
}

class CmpDisplayHelperImpl(
    private val service: CmpService,
    private val configuration: CmpModuleConfiguration,
    private val navigator: CmpModuleNavigator,
) : CmpDisplayHelper {

    override fun isDisplayNeeded(activity: Activity): Boolean =
        isCmpAvailable() && (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty().any { it is CmpFragment }

    override fun isCmpAvailable(): Boolean = configuration.active && service.isConsentNeeded()

    override fun showCmp(activity: FragmentActivity) {
        navigator.openCmp(activity, CmpModuleScreen.STANDARD, NavigationInfo(null, null, null))
    }

    override fun addListener(listener: (CmpModuleScreen) -> Unit) = service.addListener(listener)

    override fun removeListener(listener: (CmpModuleScreen) -> Unit) = service.removeListener(listener)
}

/** The consent, as the settings screens reach it. */
interface SettingsCmpConfiguration

class SettingsCmpConfigurationImpl(private val cmpService: CmpService) : SettingsCmpConfiguration
