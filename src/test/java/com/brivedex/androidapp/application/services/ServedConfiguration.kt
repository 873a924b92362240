/*
 * Runs a local configuration server out of a temporary folder and points the app's
 * configuration-server setting at it. It also builds a configuration manager through the same
 * module providers the app uses. The setting is written to the storage that the refresh use case
 * and selector receive, and that happens before the manager is built. serve writes a document
 * where the manager downloads it, then requires the refresh to report a change. close stops the
 * server and deletes the folder, so each instance is closed after its test.
 */
package com.brivedex.androidapp.application.services

import android.content.Context
import com.brivedex.androidapp.di.module.ParserModule
import com.brivedex.androidapp.features.configuration.ConfModule
import com.brivedex.androidapp.features.configuration.ConfNetworkModule
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.brivedex.stubs.ConfigurationServer
import fr.torralio.configuration.ConfManager
import java.io.Closeable
import java.io.File
import java.nio.file.Files
import okhttp3.OkHttpClient
import org.json.JSONObject
import unnamed.AppNetworkConfiguration
import unnamed.AssetFileManager
import unnamed.ConfDataRepository
import unnamed.ConfFileProviderImpl
import unnamed.ConfParser
import unnamed.DefaultStorageService
import unnamed.DefaultStorageServiceImpl
import unnamed.DeviceInfo
import unnamed.NetworkInterceptor
import unnamed.RefreshConfDataUseCase

/**
 * The local configuration server, with the app's setting pointing at it, and the app's configuration manager
 * built as its modules build it. [serve] puts a configuration on the server and has the manager download it.
 */
class ServedConfiguration(private val context: Context) : Closeable {
    /**
     * Each instance gets its own temporary folder, which file() resolves paths under and the
     * server is given.
     */
    val folder: File = Files.createTempDirectory("served").toFile()
    val server = ConfigurationServer(folder)
    val manager: ConfManager<Configuration>

    init {
        val storage = DefaultStorageServiceImpl(context)
        // This setting must be written before launchConfManager runs, in the same storage it is
        // handed.
        storage.putString(RefreshConfDataUseCase.CONF_SERVER, server.origin)
        manager = launchConfManager(context, storage)
    }

    /** The bundled configuration, to change before serving it. */
    fun bundled() = JSONObject(context.assets.open("configuration-free-phone.json").bufferedReader().use { it.readText() })

    /**
     * Home passes the app component's manager here so the running app downloads the document;
     * otherwise this instance's own manager is refreshed.
     */
    fun serve(configuration: JSONObject, manager: ConfManager<Configuration> = this.manager) {
        // The free variant is fixed and only the flavour varies, giving for example
        // app/v1/free/phone/configuration.json.
        file("app/v1/free/${DeviceInfo(context).flavour}/configuration.json").writeText(configuration.toString())
        // refresh returns false for an unchanged or unparseable download, as ConfigurationTest
        // shows. check then throws IllegalStateException, so serving identical content twice in a
        // row fails.
        check(manager.refresh()) { "the served configuration was not taken" }
    }

    /**
     * Parent folders are created first, so nested paths such as cmp/standard.json can be written
     * directly.
     */
    fun file(path: String) = File(folder, path).apply { parentFile!!.mkdirs() }

    override fun close() {
        server.close()
        folder.deleteRecursively()
    }
}

/** The app's configuration manager, built from the modules' providers as the app's component builds it at each launch. */
fun launchConfManager(context: Context, storage: DefaultStorageService): ConfManager<Configuration> {
    // One Moshi instance feeds both the parser and the file storage.
    val moshi = ParserModule().provideMoshi()
    val module = ConfModule()
    val network = ConfNetworkModule()
    // The same network configuration goes to both the builder and the service.
    val networkConfiguration = network.confNetworkConfiguration(AppNetworkConfiguration(context))
    val builder = network.confNetworkBuilder(networkConfiguration, OkHttpClient.Builder(), NetworkInterceptor())
    val parser = module.configurationParser(ConfParser(moshi))
    // The repository combines the bundled asset, the saved file and the downloaded service
    // storage. The asset and service storages share one parser.
    val repository = module.confRepository(
        ConfDataRepository(
            module.assetConfStorage(AssetFileManager(context), parser),
            module.fileConfStorage(module.confFileProvider(ConfFileProviderImpl()), moshi),
            module.serviceConfStorage(network.confService(networkConfiguration, builder), parser),
        )
    )
    // The selector's preferences and the refresh use case read the same storage, so an environment
    // chosen there affects the download.
    val selector = module.confSelector(context, module.confPreferences(storage), DeviceInfo(context))
    return module.confManager(repository, module.confRefreshUseCase(repository, selector, storage), selector)
}
