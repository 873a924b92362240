package unnamed

import android.content.Context
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.File
import java.io.IOException
import javax.inject.Inject

/** Turns a configuration file's text into a configuration, or null when it holds none. */
interface ConfigurationParser<T> {
    fun parse(content: String): T?
}

open class MoshiConfigurationParser(moshi: Moshi) : ConfigurationParser<Configuration> {
    private val adapter = moshi.adapter(Configuration::class.java)

    override fun parse(content: String): Configuration? = try {
        adapter.fromJson(content)
    } catch (e: IOException) {
        AppLogger.d(e, "Configuration is not JSON")
        null
    } catch (e: JsonDataException) {
        AppLogger.d(e, "Configuration does not fit its model")
        null
    }
}

class ConfParser @Inject constructor(moshi: Moshi) : MoshiConfigurationParser(moshi)

/** A place that holds configuration files: reads one, parses it as this storage parses, and may keep one. */
interface ConfStorage<T> {
    fun read(environment: ConfEnvironment): String?

    fun parse(content: String): T?

    fun write(environment: ConfEnvironment, content: String) = Unit

    fun load(environment: ConfEnvironment): T? = read(environment)?.let(::parse)
}

/** The files bundled in the app's assets. */
class AssetFileManager @Inject constructor(private val context: Context) {
    fun read(name: String): String? = try {
        context.assets.open(name).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        null
    }
}

/** Files on the device. */
interface ConfFileProvider {
    fun read(path: String): String?

    fun write(path: String, content: String)
}

class ConfFileProviderImpl @Inject constructor() : ConfFileProvider {
    override fun read(path: String): String? = File(path).takeIf { it.isFile }?.readText()

    /** Writes beside the file and then replaces it, so that a file is never left half written. */
    override fun write(path: String, content: String) {
        val file = File(path)
        file.parentFile?.mkdirs()
        val temporary = File("$path.tmp")
        temporary.writeText(content)
        if (!temporary.renameTo(file)) throw IOException("Cannot replace $path")
    }
}

/** The environment's bundled asset. */
class AssetConfStorage<T>(
    private val assetFileManager: AssetFileManager,
    private val parser: ConfigurationParser<T>,
) : ConfStorage<T> {
    override fun read(environment: ConfEnvironment): String? = environment.assetName?.let(assetFileManager::read)

    override fun parse(content: String): T? = parser.parse(content)
}

/** The environment's file on the device, which keeps the last configuration downloaded. */
class FileConfStorage<T>(
    private val confFileProvider: ConfFileProvider,
    private val parser: ConfigurationParser<T>,
) : ConfStorage<T> {
    override fun read(environment: ConfEnvironment): String? = confFileProvider.read(environment.filePath)

    override fun parse(content: String): T? = parser.parse(content)

    override fun write(environment: ConfEnvironment, content: String) = confFileProvider.write(environment.filePath, content)
}

/** The configuration server. */
class ServiceConfStorage<T>(
    private val confService: ConfService,
    private val parser: ConfigurationParser<T>,
) : ConfStorage<T> {
    override fun read(environment: ConfEnvironment): String? = confService.download(environment.url)

    override fun parse(content: String): T? = parser.parse(content)
}
