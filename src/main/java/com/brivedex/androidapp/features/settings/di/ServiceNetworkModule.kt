/*
 * Builds the HTTP stack for user API calls: one singleton OkHttpClient, named serviceOkHttpClient,
 * with a disk cache, the shared cookie jar, TLS, interceptors and a request cap. A Retrofit
 * service using Moshi sits on top of it. Consumers must ask for the client by that name, as
 * createUserApiService does.
 */
package com.brivedex.androidapp.features.settings.di

import android.content.Context
import android.net.TrafficStats
import dagger.Module
import dagger.Provides
import fr.torralio.user.authentication.internal.UserAPINetworkService
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import unnamed.AppHeadersInterceptor
import okhttp3.Cache
import unnamed.CookieJarService
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Interceptor
import com.squareup.moshi.Moshi
import retrofit2.converter.moshi.MoshiConverterFactory
import okhttp3.internal.http.RealInterceptorChain
import okhttp3.Response
import retrofit2.Retrofit
import unnamed.TrustManagerHelper

@Module
class ServiceNetworkModule {

    /** One client for the app: OkHttp allows one cache per directory. */
    @Provides
    @Singleton
    @Named("serviceOkHttpClient")
    fun createOkHttpClient(
        context: Context,
        cookieJarService: CookieJarService,
        socketFactory: SSLSocketFactory,
        appHeadersInterceptor: AppHeadersInterceptor
    ): OkHttpClient {

        val builder = OkHttpClient.Builder().apply {
            // 10 * 1024 * 1024 is the Int 10,485,760, and the final 4L widens it to Long:
            // 41,943,040 bytes, which is 40 MiB under the app cache directory.
            cache(Cache(directory = context.cacheDir, maxSize = 10 * 1024 * 1024 * 4L))
            cookieJar(cookieJarService)

            // If no default trust manager is found, the custom factory is skipped and OkHttp keeps
            // its platform TLS setup, because the factory has to be paired with a trust manager.
            TrustManagerHelper.defaultTrustManager()?.let { trustManager ->
                sslSocketFactory(socketFactory, trustManager)
            }

            // Network interceptors run only for calls that reach the network, so responses served
            // from the cache are never tagged; the application interceptor added next runs once
            // per call, cached or not.
            addNetworkInterceptor(TrafficStatsInterceptor())
            addInterceptor(appHeadersInterceptor)

            connectTimeout(15, TimeUnit.SECONDS)
            readTimeout(15, TimeUnit.SECONDS)

            dispatcher(Dispatcher().apply {
                // At most three asynchronous calls run at once on this client and later enqueued
                // calls wait; synchronous execute calls are not counted.
                maxRequests = 3
            })
        }
        return builder.build()
    }

    /**
     * Passing null to init selects the default key managers, trust managers and random source. The
     * provider is unscoped, but the singleton client only requests it once.
     */
    @Provides
    fun createSslSocketFactory(): SSLSocketFactory =
        SSLContext.getInstance("TLS").apply { init(null, null, null) }.socketFactory

    @Provides
    fun createUserApiService(
        @Named("serviceOkHttpClient") okHttpClient: OkHttpClient,
        moshi: Moshi,

        ): UserAPINetworkService {
        // Each injection builds a new Retrofit instance on the one shared client, so every proxy
        // shares its connection pool, cache and cookies.
        return Retrofit.Builder().run {
            client(okHttpClient)
            baseUrl(BASE_URL)
            addConverterFactory(MoshiConverterFactory.create(moshi))
            build()
        }.create(UserAPINetworkService::class.java)
    }

    /**
     * Rebuilds the request with an unchanged URL, method and body, then tags the thread before
     * proceeding.
     */
    class TrafficStatsInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val realChain = chain as RealInterceptorChain
            val initialRequest = realChain.request()
            val urlBuilder = initialRequest.url.newBuilder()
            val requestBuilder = initialRequest.newBuilder()
            requestBuilder.url(urlBuilder.build())
            requestBuilder.method(initialRequest.method, initialRequest.body)
            val request = requestBuilder.build()
            // Tags the network traffic of this thread for TrafficStats.
            TrafficStats.setThreadStatsTag(25000)
            return realChain.proceed(request)
        }
    }

    companion object {
        /**
         * Endpoint paths declared in UserAPINetworkService are resolved against this base URL.
         */
        private const val BASE_URL = "https://apps.newsmagazine.example"
    }
}
