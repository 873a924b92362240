package unnamed

import android.content.Context
import java.security.KeyStore
import javax.inject.Inject
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.Response

/** The headers that tell the app's servers which app and device a request comes from. */
interface AppHeadersProvider {
    fun headers(): Map<String, String>
}

class AppHeadersConfiguration @Inject constructor(context: Context) : AppHeadersProvider {
    private val deviceInfo = DeviceInfo(context)

    override fun headers(): Map<String, String> = mapOf("User-Agent" to deviceInfo.userAgent)
}

/** The headers that tell the app's servers which kind of user a request comes from. */
interface UserInterceptorService {
    fun headers(): Map<String, String>
}

class UserInterceptorServiceImpl @Inject constructor(private val userInfoService: UserInfoService) : UserInterceptorService {
    override fun headers(): Map<String, String> {
        return mapOf(USER_STATUS to userInfoService.getCurrentUser().status())
    }

    companion object {
        const val USER_STATUS = "X-User-Status"
    }
}

/** Adds the app's and the user's headers to each request. */
class AppHeadersInterceptor(
    private val appHeadersConfiguration: AppHeadersConfiguration,
    private val userInterceptorService: UserInterceptorService,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().apply {
            (appHeadersConfiguration.headers() + userInterceptorService.headers()).forEach { (name, value) -> header(name, value) }
        }.build()
        return chain.proceed(request)
    }
}

/**
 * The app's services' default network setup: nothing added to requests, no cache, no cookies. A request made
 * offline fails by itself.
 */
class NetworkConfigurationImpl @Inject constructor(private val defaultStorageService: DefaultStorageService) : PlainNetworkConfiguration()

object TrustManagerHelper {
    /** The platform's trust manager for the default key store; null where there is none. */
    fun defaultTrustManager(): X509TrustManager? =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
            .trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
}
