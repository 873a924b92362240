package unnamed

import java.net.URLEncoder
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * A configuration the app can run with: the URL it is downloaded from, the file that keeps it on the device and
 * the asset bundled with the app, if any.
 */
data class ConfEnvironment(
    val id: String,
    val offer: String,
    val environment: String,
    val name: String,
    val filePath: String,
    val url: String,
    val assetName: String? = null,
)

/** Names and addresses of the configuration files, by offer and device flavour. */
object ConfUrls {
    fun buildFileName(offer: String, flavour: String): String = "configuration-$offer-$flavour.json"

    fun buildPathSegment(offer: String, flavour: String): String = "$offer/$flavour/configuration.json"

    /** The address of a configuration file; [userAgent], when given, goes in the query. */
    fun buildUrl(baseUri: String, pathSegment: String, userAgent: String? = null): String =
        baseUri + pathSegment + (userAgent?.let { "?user_agent=" + URLEncoder.encode(it, "UTF-8") } ?: "")

    /** [url] on the server at [origin] ("scheme://host:port"), with its path and query. */
    fun rebase(url: String, origin: String): String {
        val server = origin.toHttpUrl()
        return url.toHttpUrl().newBuilder().scheme(server.scheme).host(server.host).port(server.port).build().toString()
    }
}

/** Where the choice of environment is kept. */
interface ConfPreferences {
    var selectedId: String
}

class DefaultConfPreferences(
    private val defaultStorageService: DefaultStorageService,
    private val defaultId: String,
) : ConfPreferences {
    override var selectedId: String
        get() = defaultStorageService.getString(SELECTED_ID) ?: defaultId
        set(value) = defaultStorageService.putString(SELECTED_ID, value)

    companion object {
        const val SELECTED_ID = "conf_selected_environment"
    }
}

/** The environments the app knows and the one chosen among them, which stays chosen across launches. */
class ConfSelector(private val confPreferences: ConfPreferences) {
    private val environments = mutableListOf<ConfEnvironment>()

    fun add(environment: ConfEnvironment) {
        environments.add(environment)
    }

    /** The chosen environment, or the first one while the kept choice names none of them. */
    val selected: ConfEnvironment
        get() = environments.firstOrNull { it.id == confPreferences.selectedId } ?: environments.first()

    fun select(id: String) {
        require(environments.any { it.id == id }) { "No configuration environment $id" }
        confPreferences.selectedId = id
    }
}
