/*
 * Dagger bindings that assemble the prefetch feature. A "prefetch"-qualified set provides a cache
 * directory under the app's cache dir, a 20 MiB OkHttp Cache in that directory, a network
 * configuration, and a network builder service built from that configuration. The webview and item
 * services both take that builder, and the manager combines the two services with the
 * configuration manager. No binding here is scoped, so Dagger runs the provider again for each
 * injection.
 */
package com.brivedex.androidapp.features.prefetch.di

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import fr.torralio.configuration.ConfManager
import java.io.File
import javax.inject.Named
import unnamed.ArticleNetworkBuilderService
import unnamed.EditorialContentService
import unnamed.ErrorBuilder
import okhttp3.Cache
import okhttp3.OkHttpClient
import unnamed.NetworkBuilderServiceImpl
import unnamed.NetworkConfiguration
import unnamed.NetworkConfigurationImpl
import unnamed.NetworkInterceptor
import unnamed.PrefetchItemService
import unnamed.PrefetchItemServiceImpl
import unnamed.PrefetchManager
import unnamed.PrefetchManagerImpl
import unnamed.PrefetchStorageService
import unnamed.PrefetchStorageServiceImpl
import unnamed.PrefetchWebviewService
import unnamed.PrefetchWebviewServiceImpl

@Module
@StabilityInferred(parameters = 1)
class PrefetchModule {

    /**
     * This only builds the File path; nothing here creates the directory on disk.
     */
    @Provides
    @Named("prefetch")
    fun providePrefetchCacheDir(context: Context): File {
        return File(context.cacheDir, "prefetch")
    }

    @Provides
    @Named("prefetch")
    fun provideNetworkBuilderService(
        @Named("prefetch") networkConfiguration: NetworkConfiguration,
        client: OkHttpClient.Builder,
        networkInterceptor: NetworkInterceptor
    ): ArticleNetworkBuilderService {
        return NetworkBuilderServiceImpl(
            networkConfiguration = networkConfiguration,
            httpClientBuilder = client,
            networkInterceptor = networkInterceptor
        )
    }

    @Provides
    @Named("prefetch")
    fun provideNetworkConfiguration(networkConfiguration: NetworkConfigurationImpl): NetworkConfiguration {
        return networkConfiguration
    }

    /**
     * Because these providers are unscoped, each PrefetchManager gets its own webview service and
     * item service instances.
     */
    @Provides
    fun providePrefetchManager(
        confManager: ConfManager<Configuration>,
        prefetchWebviewService: PrefetchWebviewService,
        prefetchItemService: PrefetchItemService
    ): PrefetchManager {
        return PrefetchManagerImpl(
            confManager = confManager,
            prefetchWebview = prefetchWebviewService,
            prefetchItem = prefetchItemService
        )
    }

    /**
     * maxSize is in bytes, so 20971520 = 20 × 1024 × 1024, or 20 MiB. OkHttp evicts cached
     * responses once the total in this directory goes over that size.
     */
    @Provides
    @Named("prefetch")
    fun provideHttpCache(@Named("prefetch") cacheDir: File): Cache {
        return Cache(
            directory = cacheDir,
            maxSize = 20971520L
        )
    }

    @Provides
    fun providePrefetchWebviewService(
        prefetchStorageService: PrefetchStorageService,
        @Named("prefetch") networkBuilderService: ArticleNetworkBuilderService,
        moshi: Moshi,
        errorBuilder: ErrorBuilder
    ): PrefetchWebviewService {
        return PrefetchWebviewServiceImpl(
            prefetchStorageService = prefetchStorageService,
            networkBuilderService = networkBuilderService,
            moshi = moshi,
            errorBuilder = errorBuilder
        )
    }

    /**
     * Like the webview service, it uses the prefetch-qualified builder, Moshi and ErrorBuilder; it
     * also takes ConfManager and EditorialContentService.
     */
    @Provides
    fun providePrefetchItemService(
        confManager: ConfManager<Configuration>,
        moshi: Moshi,
        editorialContentService: EditorialContentService,
        @Named("prefetch") networkBuilderService: ArticleNetworkBuilderService,
        errorBuilder: ErrorBuilder
    ): PrefetchItemService {
        return PrefetchItemServiceImpl(
            confManager = confManager,
            moshi = moshi,
            editorialContentService = editorialContentService,
            networkBuilderService = networkBuilderService,
            errorBuilder = errorBuilder
        )
    }

    /**
     * The implementation instance comes from Dagger's own construction of
     * PrefetchStorageServiceImpl.
     */
    @Provides
    fun providePrefetchStorageService(prefetchStorageServiceImpl: PrefetchStorageServiceImpl): PrefetchStorageService {
        return prefetchStorageServiceImpl
    }

}
