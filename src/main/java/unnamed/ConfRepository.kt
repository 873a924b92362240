package unnamed

import java.io.IOException
import javax.inject.Inject
import javax.inject.Named

/** The configurations of an environment: the one on the device and the one on the server. */
interface ConfRepository<T> {
    /** The configuration last downloaded, else the bundled one; null when neither parses. */
    fun getLocal(environment: ConfEnvironment): T?

    /**
     * Downloads the configuration; when it parses and differs from the one kept on the device it is kept in its place
     * and returned, else null.
     */
    fun fetch(environment: ConfEnvironment): T?
}

class ConfDataRepository<T> @Inject constructor(
    @Named("asset") private val assetStorage: ConfStorage<T>,
    @Named("file") private val fileStorage: ConfStorage<T>,
    @Named("service") private val serviceStorage: ConfStorage<T>,
) : ConfRepository<T> {

    override fun getLocal(environment: ConfEnvironment): T? =
        fileStorage.load(environment) ?: assetStorage.load(environment)

    override fun fetch(environment: ConfEnvironment): T? {
        val content = serviceStorage.read(environment) ?: return null
        if (content == fileStorage.read(environment)) return null
        val configuration = serviceStorage.parse(content) ?: return null
        try {
            fileStorage.write(environment, content)
        } catch (e: IOException) {
            AppLogger.d(e, "Configuration not kept on the device")
        }
        return configuration
    }
}

/**
 * Downloads the chosen environment's configuration. The stored setting [CONF_SERVER], when set, names the server
 * ("scheme://host:port") to download it from instead of the environment's own.
 */
class RefreshConfDataUseCase<T>(
    private val confRepository: ConfRepository<T>,
    private val confSelector: ConfSelector,
    private val defaultStorageService: DefaultStorageService,
) {
    operator fun invoke(): T? {
        val environment = confSelector.selected
        val server = defaultStorageService.getString(CONF_SERVER)
        return confRepository.fetch(
            if (server.isNullOrEmpty()) environment else environment.copy(url = ConfUrls.rebase(environment.url, server))
        )
    }

    companion object {
        const val CONF_SERVER = "conf_server"
    }
}
