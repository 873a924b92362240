/*
 * A Dagger module that supplies the networking pieces: a network configuration backed by device
 * storage, a headers provider, an interceptor that adds headers, a NetworkInterceptor and a fresh
 * OkHttpClient.Builder. All of these bindings are unscoped.
 */
package com.brivedex.androidapp.di.module

import dagger.Module
import dagger.Provides
import unnamed.AppHeadersConfiguration
import unnamed.AppHeadersInterceptor
import unnamed.AppHeadersProvider
import unnamed.DefaultStorageService
import okhttp3.OkHttpClient
import unnamed.NetworkConfiguration
import unnamed.NetworkConfigurationImpl
import unnamed.NetworkInterceptor
import unnamed.UserInterceptorService

@Module
internal class NetworkModule {

    @Provides
    fun provideNetworkConfig(defaultStorageService: DefaultStorageService): NetworkConfiguration {
        return NetworkConfigurationImpl(defaultStorageService)
    }

    @Provides
    fun provideAppHeaders(appHeadersConfiguration: AppHeadersConfiguration): AppHeadersProvider {
        return appHeadersConfiguration
    }

    /**
     * The header configuration is used both as the headers provider above and here, where it is
     * passed to the interceptor together with the user interceptor service.
     */
    @Provides
    fun provideHeadersInterceptor(
        appHeadersConfiguration: AppHeadersConfiguration,
        userInterceptorService: UserInterceptorService
    ): AppHeadersInterceptor {
        return AppHeadersInterceptor(appHeadersConfiguration, userInterceptorService)
    }

    /**
     * Each request builds a new NetworkInterceptor with no arguments.
     */
    @Provides
    fun provideRetryPolicy(): NetworkInterceptor {
        return NetworkInterceptor()
    }

    /**
     * Each injection creates a new OkHttpClient and builder, so nothing is shared between
     * injections from here.
     */
    @Provides
    fun provideRequestBuilder(): OkHttpClient.Builder {
        return OkHttpClient().newBuilder()
    }
}
