/*
 * Builds the configuration network stack under the "conf" qualifier. The app network configuration
 * is re-exposed as the conf one, a NetworkBuilderServiceImpl combines it with the OkHttp builder
 * and the network interceptor, and ConfService receives both the configuration and that builder.
 */
package com.brivedex.androidapp.features.configuration

import dagger.Module
import dagger.Provides
import javax.inject.Named
import unnamed.AppNetworkConfiguration
import unnamed.ArticleNetworkBuilderService
import unnamed.ConfService
import okhttp3.OkHttpClient
import unnamed.NetworkBuilderServiceImpl
import unnamed.NetworkConfiguration
import unnamed.NetworkInterceptor

@Module
class ConfNetworkModule {

    @Provides
    fun confService(
        @Named("conf") confNetworkConfiguration: NetworkConfiguration,
        @Named("conf") confNetworkBuilderService: ArticleNetworkBuilderService
    ): ConfService {
        return ConfService(confNetworkConfiguration, confNetworkBuilderService)
    }

    @Provides
    @Named("conf")
    fun confNetworkBuilder(
        @Named("conf") networkConfiguration: NetworkConfiguration,
        client: OkHttpClient.Builder,
        networkInterceptor: NetworkInterceptor,
    ): ArticleNetworkBuilderService {
        return NetworkBuilderServiceImpl(networkConfiguration, client, networkInterceptor)
    }

    /**
     * Returns the injected AppNetworkConfiguration unchanged; this provider only adds the
     * qualifier that the other two providers ask for.
     */
    @Provides
    @Named("conf")
    fun confNetworkConfiguration(
        networkConfiguration: AppNetworkConfiguration
    ): NetworkConfiguration {
        return networkConfiguration
    }
}
