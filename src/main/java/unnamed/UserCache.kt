package unnamed

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import fr.torralio.user.authentication.models.CacheUserInfo
import java.io.IOException
import javax.inject.Inject

/**
 * The user kept on the device, so that the app starts with them.
 */
interface UserCacheService {
    fun userInfo(): UserInfo?
    fun save(user: UserInfo)
    fun clear()
}

class UserCacheServiceImpl(
    private val defaultStorageService: DefaultStorageService,
    private val cacheUserInfoJsonMapper: CacheUserInfoJsonMapper,
    obsLegacyUserInfosService: ObsLegacyUserInfosService,
) : UserCacheService {

    override fun userInfo(): UserInfo? = defaultStorageService.getString(KEY)?.let { cacheUserInfoJsonMapper.fromJson(it) }

    override fun save(user: UserInfo) = defaultStorageService.putString(KEY, cacheUserInfoJsonMapper.toJson(user))

    override fun clear() = defaultStorageService.remove(KEY)

    private companion object {
        const val KEY = "cache_user_info"
    }
}

/**
 * The user in the JSON form of the cache ([CacheUserInfo]).
 */
interface CacheUserInfoJsonMapper {
    fun toJson(user: UserInfo): String
    /** Null when [json] is not a cached user. */
    fun fromJson(json: String): UserInfo?
}

class CacheUserInfoJsonMapperImpl(moshi: Moshi) : CacheUserInfoJsonMapper {
    private val adapter = moshi.adapter(CacheUserInfo::class.java)

    override fun toJson(user: UserInfo): String = adapter.toJson(
        CacheUserInfo(
            id = user.id, email = user.email, firstName = user.firstName, lastName = user.lastName,
            services = user.services, productCode = user.productCode, selectionCode = user.selectionCode,
            subscriptionEndDate = user.subscriptionEndDate, receiptInfo = user.receiptInfo, updatedAt = user.updatedAt,
        )
    )

    override fun fromJson(json: String): UserInfo? = try {
        adapter.fromJson(json)?.run {
            UserInfo(id, email, firstName, lastName, services, productCode, selectionCode, subscriptionEndDate, receiptInfo, updatedAt)
        }
    } catch (e: JsonDataException) {
        null
    } catch (e: IOException) {
        null
    }
}

/** The user infos of the app's previous version; no code calls a member of it yet. */
class ObsLegacyUserInfosService @Inject constructor()

/** The app's previous version's data; no code calls a member of it yet. */
interface LegacyService
class LegacyServiceImpl(private val errorBuilder: ErrorBuilder) : LegacyService
