package unnamed

import com.brivedex.androidapp.features.configuration.model.Configuration
import com.squareup.moshi.JsonDataException
import fr.torralio.configuration.ConfManager
import fr.torralio.user.authentication.internal.UserAPINetworkService
import java.io.IOException
import java.util.Date
import javax.inject.Inject

/**
 * The account's settings: the account server's addresses and how often the app logs in and syncs by itself
 * (intervals in seconds).
 */
interface UserModuleConfiguration {
    fun loginUrl(): String?
    fun userInfoUrl(): String?
    fun favoritesListUrl(): String?
    fun favoritesAddUrl(): String?
    fun favoritesRemoveUrl(): String?
    fun isFavoritesEnabled(): Boolean
    /** Null when the app does not log in again by itself. */
    fun loginSuccessInterval(): Long?
    fun loginFailureInterval(): Long
    fun favoritesSyncSuccessInterval(): Long
    fun favoritesSyncFailureInterval(): Long
    fun passwordResetRequestUrl(): String?
    fun passwordChangeUrl(): String?
    /** The account server's client id at Google, which Google sign-in asks a token for. */
    fun serverClientId(): String
    fun googleTokenUrl(): String?
}

/**
 * The account's settings from the configuration's user and favourites sections. The stored setting
 * [USER_SERVER], when set, sends the account's requests to that server ("scheme://host:port") instead.
 */
class ObsUserModuleConfiguration @Inject constructor(
    private val confManager: ConfManager<Configuration>,
    private val defaultStorageService: DefaultStorageService,
) : UserModuleConfiguration {
    private val user get() = confManager.getConfiguration().user
    private val favorites get() = confManager.getConfiguration().application?.favorites

    override fun loginUrl() = url(user?.urls?.login)
    override fun userInfoUrl() = url(user?.urls?.userInfo)
    override fun favoritesListUrl() = url(favorites?.listUrl)
    override fun favoritesAddUrl() = url(favorites?.addUrl)
    override fun favoritesRemoveUrl() = url(favorites?.removeUrl)
    override fun isFavoritesEnabled() = favorites?.disabled != true
    override fun loginSuccessInterval() = user?.loginSuccessInterval?.toLong()
    override fun loginFailureInterval() = user?.loginFailureInterval?.toLong() ?: 0L
    override fun favoritesSyncSuccessInterval() = favorites?.syncSuccessInterval?.toLong() ?: 0L
    override fun favoritesSyncFailureInterval() = favorites?.syncFailureInterval?.toLong() ?: 0L
    override fun passwordResetRequestUrl() = url(user?.urls?.passwordResetRequest)
    override fun passwordChangeUrl() = url(user?.urls?.passwordChange)
    override fun serverClientId() = user?.googleSignin?.serverClientId.orEmpty()
    override fun googleTokenUrl() = url(user?.googleSignin?.tokenUrl)

    /** [url] on the server that [USER_SERVER] names, when it is set. */
    fun url(url: String?): String? {
        val server = defaultStorageService.getString(USER_SERVER)
        return if (url == null || server.isNullOrEmpty()) url else ConfUrls.rebase(url, server)
    }

    companion object {
        const val USER_SERVER = "user_server"
    }
}

/**
 * The account server's login. Each call throws an IOException when the server cannot be reached.
 */
interface UserAuthAPIService {
    /** The user that [email] and [password] log in, whose session the cookies then hold; null when refused. */
    suspend fun login(email: String, password: String): UserInfo?
    /** The user of the session; null without one. */
    suspend fun fetchUserInfo(): UserInfo?
    /** Ends the session. */
    fun logout()
}

class UserAuthAPIServiceImpl(
    private val moduleConfiguration: UserModuleConfiguration,
    private val userAPINetworkService: UserAPINetworkService,
    private val cookieManager: CookieManager,
    errorBuilder: ErrorBuilder,
) : UserAuthAPIService {

    override suspend fun login(email: String, password: String): UserInfo? {
        val url = moduleConfiguration.loginUrl() ?: return null
        val response = userAPINetworkService.login(url, mapOf("email" to email, "password" to password))
        if (!response.isSuccessful) return null
        cookieManager.save()
        return response.body()
    }

    override suspend fun fetchUserInfo(): UserInfo? {
        val url = moduleConfiguration.userInfoUrl() ?: return null
        return userAPINetworkService.fetchUserInfo(url).takeIf { it.isSuccessful }?.body()
    }

    override fun logout() = cookieManager.clear()
}

/**
 * Logs the user in and out: the credentials go in the app's account, the user in the cache and the user service.
 */
interface UserLoginService {
    fun hasCredentials(): Boolean
    /** False when the server refuses [email] and [password] or cannot be reached. */
    suspend fun login(email: String, password: String): Boolean
    /** Logs in again with the credentials kept in the app's account. */
    suspend fun silentLogin(): Boolean
    /** Asks the server for the user of the session again. */
    suspend fun refreshUserInfo(): Boolean
    /** The kept credentials take [password], the one the user changed theirs to. */
    fun keepPassword(password: String)
    fun logout()
}

class UserLoginServiceImpl(
    private val userInfoService: InternalUserInfoService,
    private val userCredentialsService: UserCredentialsService,
    private val userCacheService: UserCacheService,
    private val userAuthAPIService: UserAuthAPIService,
    private val errorBuilder: ErrorBuilder,
    moduleConfiguration: UserModuleConfiguration,
    private val analytics: AnalyticsTracker,
) : UserLoginService {

    override fun hasCredentials() = userCredentialsService.credentials() != null

    override suspend fun login(email: String, password: String): Boolean =
        authenticate(email, password).also { if (it) analytics.trackEvent(LoginEvent(), null) }

    override suspend fun silentLogin(): Boolean {
        val credentials = userCredentialsService.credentials() ?: return false
        return authenticate(credentials.email, credentials.password)
    }

    override suspend fun refreshUserInfo(): Boolean {
        val user = request("User info") { userAuthAPIService.fetchUserInfo() } ?: return false
        keep(user)
        return true
    }

    override fun keepPassword(password: String) {
        userCredentialsService.credentials()?.let { userCredentialsService.save(it.copy(password = password)) }
    }

    override fun logout() {
        userCredentialsService.clear()
        userAuthAPIService.logout()
        userCacheService.clear()
        userInfoService.update(null)
        analytics.trackEvent(LogoutEvent(), null)
    }

    private suspend fun authenticate(email: String, password: String): Boolean {
        val user = request("Login") { userAuthAPIService.login(email, password) } ?: return false
        userCredentialsService.save(UserCredentials(email, password))
        keep(user)
        return true
    }

    private fun keep(user: UserInfo) {
        val kept = user.copy(updatedAt = Date())
        userCacheService.save(kept)
        userInfoService.update(kept)
    }

    private suspend fun <T> request(operation: String, block: suspend () -> T?): T? = try {
        block()
    } catch (e: IOException) {
        errorBuilder.reportError(UserServiceError(operation, e))
        null
    } catch (e: JsonDataException) {
        errorBuilder.reportError(UserServiceError(operation, e))
        null
    }
}
