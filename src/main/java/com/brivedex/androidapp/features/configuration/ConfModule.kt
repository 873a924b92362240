/*
 * Dagger bindings for the app's configuration system. A singleton ConfManager is built from the
 * repository, the refresh use case and a selector listing eight environments: prod, stg, tst and
 * loc, each with a free and a premium offer. Three ConfStorage bindings differ only by their
 * @Named qualifier: "asset" reads through the asset file manager, "file" through the file provider
 * and "service" through ConfService. Several providers simply hand back the injected
 * implementation under its interface type.
 */
package com.brivedex.androidapp.features.configuration

import android.content.Context
import com.brivedex.androidapp.features.configuration.model.Configuration
import dagger.Module
import dagger.Provides
import fr.torralio.configuration.ConfManager
import javax.inject.Named
import javax.inject.Singleton
import unnamed.AssetConfStorage
import unnamed.AssetFileManager
import unnamed.ConfDataRepository
import unnamed.ConfEnvironment
import unnamed.ConfFileProvider
import unnamed.ConfFileProviderImpl
import unnamed.ConfParser
import unnamed.ConfPreferences
import unnamed.ConfRepository
import unnamed.ConfSelector
import unnamed.ConfService
import unnamed.ConfStorage
import unnamed.ConfUrls
import unnamed.ConfigurationParser
import unnamed.DefaultConfPreferences
import unnamed.DefaultStorageService
import unnamed.DeviceInfo
import unnamed.FileConfStorage
import com.squareup.moshi.Moshi
import unnamed.MoshiConfigurationParser
import unnamed.RefreshConfDataUseCase
import unnamed.ServiceConfStorage

@Module
open class ConfModule {

    @Provides
    @Singleton
    fun confManager(
        confRepository: ConfRepository<Configuration>,
        refreshConfDataUseCase: RefreshConfDataUseCase<Configuration>,
        confSelector: ConfSelector,
    ): ConfManager<Configuration> {
        // One manager for the whole app, so that every listener hears every refresh.
        return ConfManager(confRepository, refreshConfDataUseCase, confSelector, Configuration())
    }

    /**
     * Three providers return ConfStorage<Configuration>, so each injection site must name the
     * qualifier it wants.
     */
    @Provides
    @Named("asset")
    fun assetConfStorage(
        assetFileManager: AssetFileManager,
        configurationParser: ConfigurationParser<Configuration>,
    ): ConfStorage<Configuration> {
        // Uses the same ConfigurationParser binding as the service storage.
        return AssetConfStorage(assetFileManager, configurationParser)
    }

    /**
     * Binds the interface to ConfFileProviderImpl by returning the injected object unchanged;
     * configurationParser and confRepository do the same for their types.
     */
    @Provides
    fun confFileProvider(provider: ConfFileProviderImpl): ConfFileProvider {
        return provider
    }

    @Provides
    fun configurationParser(confParser: ConfParser): ConfigurationParser<Configuration> {
        return confParser
    }

    @Provides
    fun confPreferences(defaultStorageService: DefaultStorageService): ConfPreferences {
        // The literal equals the PROD_FREE id in the companion object but is not linked to it, so
        // changing that constant leaves this string as it is.
        return DefaultConfPreferences(defaultStorageService, "conf-prod-free")
    }

    @Provides
    fun confRepository(confDataRepository: ConfDataRepository<Configuration>): ConfRepository<Configuration> {
        return confDataRepository
    }

    @Provides
    fun confSelector(
        context: Context,
        confPreferences: ConfPreferences,
        deviceInfo: DeviceInfo
    ): ConfSelector {
        // Each environment's file path is this app-private files directory plus a file name built
        // from the offer and the device flavour.
        val directory = context.filesDir.absolutePath

        // apply returns the selector after all eight environments are added, in the order prod,
        // stg, tst, loc, with free before premium each time.
        return ConfSelector(confPreferences).apply {
            // File paths do not depend on the environment. For one flavour, PROD_FREE, STG_FREE,
            // TST_FREE and LOC_FREE all resolve to the directory plus buildFileName(FREE,
            // flavour), and the four premium ids share a second path.
            add(
                ConfEnvironment(
                    id = PROD_FREE,
                    offer = FREE,
                    environment = PROD,
                    name = "Production (via Fastly) Free",
                    filePath = "$directory/${ConfUrls.buildFileName(FREE, deviceInfo.flavour)}",
                    url = ConfUrls.buildUrl(PROD_BASE_URI, ConfUrls.buildPathSegment(FREE, deviceInfo.flavour), userAgent = deviceInfo.userAgent),
                    assetName = ConfUrls.buildFileName(FREE, deviceInfo.flavour),
                )
            )

            // This entry differs from the free one only in its offer, id and name, and in the file
            // name, path segment and asset name built from PREMIUM.
            add(
                ConfEnvironment(
                    id = PROD_PREMIUM,
                    offer = PREMIUM,
                    environment = PROD,
                    name = "Production (via Fastly) Premium",
                    filePath = "$directory/${ConfUrls.buildFileName(PREMIUM, deviceInfo.flavour)}",
                    url = ConfUrls.buildUrl(PROD_BASE_URI, ConfUrls.buildPathSegment(PREMIUM, deviceInfo.flavour), userAgent = deviceInfo.userAgent),
                    assetName = ConfUrls.buildFileName(PREMIUM, deviceInfo.flavour),
                )
            )

            // The stg entries, like the loc ones, pass no assetName and so take whatever
            // ConfEnvironment uses when it is omitted; prod and tst name an asset.
            add(
                ConfEnvironment(
                    id = STG_FREE,
                    offer = FREE,
                    environment = STG,
                    name = "STG (Staging) Free",
                    filePath = "$directory/${ConfUrls.buildFileName(FREE, deviceInfo.flavour)}",
                    url = ConfUrls.buildUrl(STG_BASE_URI, ConfUrls.buildPathSegment(FREE, deviceInfo.flavour), userAgent = deviceInfo.userAgent),
                )
            )

            add(
                ConfEnvironment(
                    id = STG_PREMIUM,
                    offer = PREMIUM,
                    environment = STG,
                    name = "STG (Staging) Premium",
                    filePath = "$directory/${ConfUrls.buildFileName(PREMIUM, deviceInfo.flavour)}",
                    url = ConfUrls.buildUrl(STG_BASE_URI, ConfUrls.buildPathSegment(PREMIUM, deviceInfo.flavour), userAgent = deviceInfo.userAgent),
                )
            )

            // Tst entries set assetName to the same file name as prod and use the tst base URI for
            // their URL.
            add(
                ConfEnvironment(
                    id = TST_FREE,
                    offer = FREE,
                    environment = TST,
                    name = "TST (Testing) Free",
                    filePath = "$directory/${ConfUrls.buildFileName(FREE, deviceInfo.flavour)}",
                    url = ConfUrls.buildUrl(TST_BASE_URI, ConfUrls.buildPathSegment(FREE, deviceInfo.flavour), userAgent = deviceInfo.userAgent),
                    assetName = ConfUrls.buildFileName(FREE, deviceInfo.flavour),
                )
            )

            add(
                ConfEnvironment(
                    id = TST_PREMIUM,
                    offer = PREMIUM,
                    environment = TST,
                    name = "TST (Testing) Premium",
                    filePath = "$directory/${ConfUrls.buildFileName(PREMIUM, deviceInfo.flavour)}",
                    url = ConfUrls.buildUrl(TST_BASE_URI, ConfUrls.buildPathSegment(PREMIUM, deviceInfo.flavour), userAgent = deviceInfo.userAgent),
                    assetName = ConfUrls.buildFileName(PREMIUM, deviceInfo.flavour),
                )
            )

            // Loc entries use the local base URI and, like stg, carry no assetName.
            add(
                ConfEnvironment(
                    id = LOC_FREE,
                    offer = FREE,
                    environment = LOC,
                    name = "LOC (Local) Free",
                    filePath = "$directory/${ConfUrls.buildFileName(FREE, deviceInfo.flavour)}",
                    url = ConfUrls.buildUrl(LOC_BASE_URI, ConfUrls.buildPathSegment(FREE, deviceInfo.flavour), userAgent = deviceInfo.userAgent),
                )
            )

            add(
                ConfEnvironment(
                    id = LOC_PREMIUM,
                    offer = PREMIUM,
                    environment = LOC,
                    name = "LOC (Local) Premium",
                    filePath = "$directory/${ConfUrls.buildFileName(PREMIUM, deviceInfo.flavour)}",
                    url = ConfUrls.buildUrl(LOC_BASE_URI, ConfUrls.buildPathSegment(PREMIUM, deviceInfo.flavour), userAgent = deviceInfo.userAgent),
                )
            )
        }
    }

    /**
     * Parses with a MoshiConfigurationParser over the injected Moshi, not with the ConfParser
     * binding that the other two storages share.
     */
    @Provides
    @Named("file")
    fun fileConfStorage(
        confFileProvider: ConfFileProvider,
        moshi: Moshi,
    ): ConfStorage<Configuration> {
        return FileConfStorage(confFileProvider, MoshiConfigurationParser(moshi))
    }

    @Provides
    @Named("service")
    fun serviceConfStorage(
        confService: ConfService,
        configurationParser: ConfigurationParser<Configuration>,
    ): ConfStorage<Configuration> {
        // Wraps ConfService, which ConfNetworkModule builds from bindings under the "conf"
        // qualifier.
        return ServiceConfStorage(confService, configurationParser)
    }

    /**
     * Supplies the use case that confManager receives. The use case gets DefaultStorageService
     * directly and also indirectly, through the ConfPreferences behind the selector.
     */
    @Provides
    fun confRefreshUseCase(
        confRepository: ConfRepository<Configuration>,
        confSelector: ConfSelector,
        defaultStorageService: DefaultStorageService
    ): RefreshConfDataUseCase<Configuration> {
        return RefreshConfDataUseCase(confRepository, confSelector, defaultStorageService)
    }

    companion object {
        /**
         * Offer and environment codes. Each ConfEnvironment stores one of each, and the offer code
         * is also passed to ConfUrls to build file names and path segments.
         */
        private const val FREE: String = "free"
        private const val PREMIUM: String = "premium"
        private const val PROD: String = "prod"
        private const val STG: String = "stg"
        private const val TST: String = "tst"
        private const val LOC: String = "loc"

        /**
         * Environment ids, each made of conf-, the environment code, a dash and the offer code.
         */
        private const val PROD_FREE: String = "conf-prod-free"
        private const val PROD_PREMIUM: String = "conf-prod-premium"
        private const val STG_FREE: String = "conf-stg-free"
        private const val STG_PREMIUM: String = "conf-stg-premium"
        private const val TST_FREE: String = "conf-tst-free"
        private const val TST_PREMIUM: String = "conf-tst-premium"
        private const val LOC_FREE: String = "conf-loc-free"
        private const val LOC_PREMIUM: String = "conf-loc-premium"

        /**
         * Base URIs, one per environment; ConfUrls.buildUrl joins each one with a path segment and
         * the device user agent.
         */
        private const val PROD_BASE_URI = "https://apps.media.example/app/v1/"
        private const val STG_BASE_URI = "https://stage-apps.media.example/app/v1/"
        private const val TST_BASE_URI = "https://preprod-apps.media.example/app/v1/"
        private const val LOC_BASE_URI = "https://local-apps.media.example/app/v1/"
    }
}
