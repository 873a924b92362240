package unnamed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import fr.torralio.user.authentication.internal.UserAPINetworkService
import java.io.File
import java.io.IOException

/** A content the user keeps: its id and its type (an article ...). */
data class Favorite(val id: String, val type: String)

private fun favoritesAdapter(moshi: Moshi): JsonAdapter<List<Favorite>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, Favorite::class.java))

/**
 * The user's favourites: on the device, and on the account server for a logged-in user, which the device follows.
 */
interface FavoritesService {
    fun favorites(): List<Favorite>
    fun isFavorite(id: String): Boolean
    /** False when the account server refuses it for a logged-in user. */
    suspend fun add(favorite: Favorite): Boolean
    /** False when the account server refuses it for a logged-in user. */
    suspend fun remove(favorite: Favorite): Boolean
}

interface InternalFavoritesService : FavoritesService {
    /** The device takes the logged-in user's favourites from the server; false when the server cannot tell them. */
    suspend fun sync(): Boolean
}

class FavoritesServiceImpl(
    private val favoritesLocalDatasource: FavoritesLocalDatasource,
    private val favoritesAPIService: FavoritesAPIService,
    private val userInfoService: UserInfoService,
) : InternalFavoritesService {

    private val loggedIn get() = userInfoService.getCurrentUser().isLoggedIn()

    override fun favorites(): List<Favorite> = favoritesLocalDatasource.favorites()

    override fun isFavorite(id: String): Boolean = favorites().any { it.id == id }

    override suspend fun add(favorite: Favorite): Boolean {
        if (loggedIn && !favoritesAPIService.add(favorite)) return false
        favoritesLocalDatasource.save(favorites().filter { it.id != favorite.id } + favorite)
        return true
    }

    override suspend fun remove(favorite: Favorite): Boolean {
        if (loggedIn && !favoritesAPIService.remove(favorite)) return false
        favoritesLocalDatasource.save(favorites().filter { it.id != favorite.id })
        return true
    }

    override suspend fun sync(): Boolean {
        if (!loggedIn) return true
        favoritesLocalDatasource.save(favoritesAPIService.favorites() ?: return false)
        return true
    }
}

/** The favourites kept on the device. */
interface FavoritesLocalDatasource {
    fun favorites(): List<Favorite>
    fun save(favorites: List<Favorite>)
}

class FavoritesLocalDatasourceImpl(
    moshi: Moshi,
    private val file: File,
    private val errorBuilder: ErrorBuilder,
) : FavoritesLocalDatasource {
    private val adapter = favoritesAdapter(moshi)

    @Synchronized
    override fun favorites(): List<Favorite> {
        if (!file.exists()) return emptyList()
        return try {
            adapter.fromJson(file.readText()).orEmpty()
        } catch (e: IOException) {
            errorBuilder.reportError(UserServiceError("Favorites reading", e))
            emptyList()
        } catch (e: JsonDataException) {
            errorBuilder.reportError(UserServiceError("Favorites reading", e))
            emptyList()
        }
    }

    @Synchronized
    override fun save(favorites: List<Favorite>) {
        try {
            // Written aside, then put in place at once: a reader, through any instance, sees the old file or the new.
            val written = File.createTempFile(file.name, null, file.parentFile).apply { writeText(adapter.toJson(favorites)) }
            if (!written.renameTo(file)) {
                written.delete()
                throw IOException("$written not moved to $file")
            }
        } catch (e: IOException) {
            errorBuilder.reportError(UserServiceError("Favorites writing", e))
        }
    }
}

/** The logged-in user's favourites on the account server. */
interface FavoritesAPIService {
    /** Null when the server cannot tell them. */
    suspend fun favorites(): List<Favorite>?
    suspend fun add(favorite: Favorite): Boolean
    suspend fun remove(favorite: Favorite): Boolean
}

class FavoritesAPIServiceImpl(
    moshi: Moshi,
    private val moduleConfiguration: UserModuleConfiguration,
    private val userAPINetworkService: UserAPINetworkService,
    private val errorBuilder: ErrorBuilder,
) : FavoritesAPIService {
    private val adapter = favoritesAdapter(moshi)

    override suspend fun favorites(): List<Favorite>? = request("Favorites sync", null) {
        val url = moduleConfiguration.favoritesListUrl() ?: return null
        val response = userAPINetworkService.syncFavorites(url)
        response.body()?.use { body -> if (response.isSuccessful) adapter.fromJson(body.source()) else null }
    }

    override suspend fun add(favorite: Favorite): Boolean = request("Favorite addition", false) {
        val url = moduleConfiguration.favoritesAddUrl() ?: return false
        userAPINetworkService.addFavorite(url, favorite.body()).also { it.body()?.close() }.isSuccessful
    }

    override suspend fun remove(favorite: Favorite): Boolean = request("Favorite removal", false) {
        val url = moduleConfiguration.favoritesRemoveUrl() ?: return false
        userAPINetworkService.removeFavorite(url, favorite.body()).also { it.body()?.close() }.isSuccessful
    }

    private fun Favorite.body(): Map<String, Any?> = mapOf("id" to id, "type" to type)

    private inline fun <T> request(operation: String, failure: T, block: () -> T): T = try {
        block()
    } catch (e: IOException) {
        errorBuilder.reportError(UserServiceError(operation, e))
        failure
    } catch (e: JsonDataException) {
        errorBuilder.reportError(UserServiceError(operation, e))
        failure
    }
}

/** The events of a service, told to its observers. */
interface ServiceEvents {
    interface Observer {
        val id: String
    }
}

/** The user's newsletters, whose observers hear of their changes. */
interface NewslettersService {
    fun addObserver(observer: ServiceEvents.Observer)
    fun removeObserver(id: String)
}
