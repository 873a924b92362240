package com.brivedex.androidapp.features.configuration

import dagger.Module
import dagger.Provides
import javax.inject.Named
import unnamed.AppNetworkConfiguration
import unnamed.ArticleNetworkBuilderService
import unnamed.ConfService
import okhttp3.OkHttpClient as HttpClientFactory
import unnamed.NetworkBuilderServiceImpl
import unnamed.NetworkConfiguration
import unnamed.NetworkInterceptor

@Module
class ConfNetworkModule {

    @Provides
    fun confService(
        @Named confNetworkConfiguration: NetworkConfiguration,
        @Named confNetworkBuilderService: ArticleNetworkBuilderService
    ): ConfService {
        return ConfService(confNetworkConfiguration, confNetworkBuilderService)
    }

    @Provides
    @Named
    fun confNetworkBuilder(
        @Named networkConfiguration: NetworkConfiguration,
        client: HttpClientFactory.HttpClientBuilder,
        networkInterceptor: NetworkInterceptor,
    ): ArticleNetworkBuilderService {
        // This is built from the same qualified NetworkConfiguration that ConfService receives.
        return NetworkBuilderServiceImpl(networkConfiguration, client, networkInterceptor)
    }

    /**
     * Configuration downloads reuse the app-wide AppNetworkConfiguration, so any change to its
     * settings also applies to them.
     */
    @Provides
    @Named
    fun confNetworkConfiguration(
        networkConfiguration: AppNetworkConfiguration
    ): NetworkConfiguration {
        return networkConfiguration
    }
}
