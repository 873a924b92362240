package unnamed

import android.content.Context
import android.net.ConnectivityManager
import java.io.IOException
import javax.inject.Inject
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** How a service's HTTP client is set up: what it adds to each request, its cache and its cookies. */
interface NetworkConfiguration {
    val isConnected: Boolean
    val interceptor: Interceptor
    val cache: Cache?
    val isCache: Boolean
    val headersParameters: HashMap<String, String>
    val queryParameters: HashMap<String, String>
    val cookieJar: CookieJar?
    /** Answer from the cache alone, without the network. */
    val cacheOnly: Boolean
}

/** Nothing added to requests, no cache, no cookies; connected unless a subclass tells otherwise. */
open class PlainNetworkConfiguration : NetworkConfiguration {
    override val isConnected: Boolean get() = true
    override val interceptor: Interceptor = Interceptor { it.proceed(it.request()) }
    override val cache: Cache? = null
    override val isCache: Boolean = false
    override val headersParameters: HashMap<String, String> get() = HashMap()
    override val queryParameters: HashMap<String, String> get() = HashMap()
    override val cookieJar: CookieJar? = null
    override val cacheOnly: Boolean = false
}

/** The app's own services, connected as the device is. */
class AppNetworkConfiguration @Inject constructor(private val context: Context) : PlainNetworkConfiguration() {
    override val isConnected: Boolean get() = ConnectivityUtils.isConnected(context)
}

object ConnectivityUtils {
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}

/** Builds a service's HTTP client after its [NetworkConfiguration]. */
interface ArticleNetworkBuilderService {
    val client: OkHttpClient
}

class NetworkBuilderServiceImpl(
    private val networkConfiguration: NetworkConfiguration,
    private val httpClientBuilder: OkHttpClient.Builder,
    private val networkInterceptor: NetworkInterceptor,
) : ArticleNetworkBuilderService {

    override val client: OkHttpClient by lazy {
        httpClientBuilder.apply {
            addInterceptor(networkConfiguration.interceptor)
            addInterceptor(::addParameters)
            addInterceptor(networkInterceptor)
            // Asked on each request, so that a configuration whose cookies come and go is followed.
            cookieJar(object : CookieJar {
                override fun loadForRequest(url: HttpUrl): List<Cookie> =
                    networkConfiguration.cookieJar?.loadForRequest(url) ?: emptyList()

                override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                    networkConfiguration.cookieJar?.saveFromResponse(url, cookies)
                }
            })
            if (networkConfiguration.isCache) cache(networkConfiguration.cache)
        }.build()
    }

    private fun addParameters(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.newBuilder().apply {
            networkConfiguration.queryParameters.forEach { (name, value) -> addQueryParameter(name, value) }
        }.build()
        return chain.proceed(request.newBuilder().url(url).apply {
            networkConfiguration.headersParameters.forEach { (name, value) -> header(name, value) }
            if (networkConfiguration.cacheOnly) cacheControl(CacheControl.FORCE_CACHE)
        }.build())
    }
}

/** The retry policy: a request that fails on the network is tried up to [ATTEMPTS] times in all. */
class NetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var attempt = 1
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                if (attempt++ >= ATTEMPTS) throw e
            }
        }
    }

    companion object {
        const val ATTEMPTS = 3
    }
}

/** Downloads configuration files. */
class ConfService(
    private val networkConfiguration: NetworkConfiguration,
    private val networkBuilderService: ArticleNetworkBuilderService,
) {
    /** The body of [url]; null offline, on a network failure or on an error answer. */
    fun download(url: String): String? {
        if (!networkConfiguration.isConnected) return null
        return try {
            networkBuilderService.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) response.body?.string() else null
            }
        } catch (e: IOException) {
            AppLogger.d(e, "Configuration download failed: $url")
            null
        }
    }
}
