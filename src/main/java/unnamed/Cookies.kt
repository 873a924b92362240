package unnamed

import android.accounts.AccountManager
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * The cookies of the account's HTTP client: the session the account server opens at login.
 */
interface CookieJarService : CookieJar {
    /** The cookies that have not expired. */
    fun cookies(): List<Cookie>
    /** Adds [cookies], each replacing the one of its name, domain and path. */
    fun restore(cookies: List<Cookie>)
    fun clear()
}

/** Keeps the cookies in memory until they expire. */
class CookieJarServiceImpl : CookieJarService {
    private val jar = mutableListOf<Cookie>()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = restore(cookies)

    override fun loadForRequest(url: HttpUrl): List<Cookie> = cookies().filter { it.matches(url) }

    @Synchronized
    override fun cookies(): List<Cookie> {
        val now = System.currentTimeMillis()
        jar.removeAll { it.expiresAt < now }
        return jar.toList()
    }

    @Synchronized
    override fun restore(cookies: List<Cookie>) {
        cookies.forEach { cookie ->
            jar.removeAll { it.name == cookie.name && it.domain == cookie.domain && it.path == cookie.path }
            jar += cookie
        }
    }

    @Synchronized
    override fun clear() = jar.clear()
}

/** A cookie in the JSON form of the cookie cache. */
internal data class StoredCookie(
    val name: String, val value: String, val domain: String, val path: String, val expiresAt: Long,
    val secure: Boolean, val httpOnly: Boolean, val hostOnly: Boolean,
)

interface CookieListMapper {
    fun toJson(cookies: List<Cookie>): String
    /** Empty when [json] is no cookie list. */
    fun fromJson(json: String): List<Cookie>
}

class CookieListMapperImpl(moshi: Moshi) : CookieListMapper {
    private val adapter: JsonAdapter<List<StoredCookie>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, StoredCookie::class.java))

    override fun toJson(cookies: List<Cookie>): String = adapter.toJson(cookies.map {
        StoredCookie(it.name, it.value, it.domain, it.path, it.expiresAt, it.secure, it.httpOnly, it.hostOnly)
    })

    override fun fromJson(json: String): List<Cookie> = try {
        adapter.fromJson(json).orEmpty().map {
            Cookie.Builder().name(it.name).value(it.value).path(it.path).expiresAt(it.expiresAt).apply {
                if (it.hostOnly) hostOnlyDomain(it.domain) else domain(it.domain)
                if (it.secure) secure()
                if (it.httpOnly) httpOnly()
            }.build()
        }
    } catch (e: JsonDataException) {
        emptyList()
    } catch (e: IOException) {
        emptyList()
    }
}

/**
 * The cookies kept on the device, so that the session outlives the app's process.
 */
interface CookiesCacheService {
    fun cookies(): List<Cookie>
    fun save(cookies: List<Cookie>)
    /** Keeps a cookie list already in the cache's JSON form. */
    fun saveJson(json: String)
    fun clear()
}

class CookiesCacheServiceImpl(
    private val defaultStorageService: DefaultStorageService,
    private val cookieListMapper: CookieListMapper,
) : CookiesCacheService {
    override fun cookies(): List<Cookie> = defaultStorageService.getString(KEY)?.let { cookieListMapper.fromJson(it) }.orEmpty()
    override fun save(cookies: List<Cookie>) = saveJson(cookieListMapper.toJson(cookies))
    override fun saveJson(json: String) = defaultStorageService.putString(KEY, json)
    override fun clear() = defaultStorageService.remove(KEY)

    private companion object {
        const val KEY = "cookies_cache"
    }
}

/**
 * Moves the cookies that the app's previous version kept with its account into the cookie cache.
 */
interface CookieMigrationService {
    fun migrate()
}

class CookieMigrationServiceImpl(
    private val accountManager: AccountManager,
    private val accountService: AccountService,
    private val cookiesCacheService: CookiesCacheService,
) : CookieMigrationService {
    override fun migrate() {
        val account = accountService.account() ?: return
        val cookies = accountManager.getUserData(account, ACCOUNT_COOKIES) ?: return
        if (cookiesCacheService.cookies().isEmpty()) cookiesCacheService.saveJson(cookies)
        accountManager.setUserData(account, ACCOUNT_COOKIES, null)
    }

    companion object {
        const val ACCOUNT_COOKIES = "cookies"
    }
}

/**
 * The account's session cookies: put back in the HTTP client's jar when the manager is made, kept on the device
 * after a login, and forgotten at logout.
 */
interface CookieManager {
    fun save()
    fun clear()
}

class CookieManagerImpl(
    cookieMigrationService: CookieMigrationService,
    private val cookiesCacheService: CookiesCacheService,
    private val cookieJarService: CookieJarService,
    errorBuilder: ErrorBuilder,
) : CookieManager {

    init {
        try {
            cookieMigrationService.migrate()
        } catch (e: SecurityException) {
            errorBuilder.reportError(UserServiceError("Cookie migration", e))
        }
        cookieJarService.restore(cookiesCacheService.cookies())
    }

    /** Session cookies end with the process, as in a browser. */
    override fun save() = cookiesCacheService.save(cookieJarService.cookies().filter { it.persistent })

    override fun clear() {
        cookieJarService.clear()
        cookiesCacheService.clear()
    }
}
