package fr.torralio.user.favorite

import unnamed.DefaultStorageService
import unnamed.FavoritesSyncManager
import unnamed.InternalFavoritesService
import unnamed.UserInfoService
import unnamed.UserModuleConfiguration
import unnamed.UserTaskManagerBase

/**
 * Due for a logged-in user when the last sync is older than the configuration's success interval, and not within
 * the failure interval of a failed one. A new user is synced at once.
 */
class FavoritesSyncManagerImpl(
    private val moduleConfiguration: UserModuleConfiguration,
    private val favoritesService: InternalFavoritesService,
    private val userInfoService: UserInfoService,
    private val defaultStorageService: DefaultStorageService,
) : UserTaskManagerBase(), FavoritesSyncManager {

    init {
        userInfoService.addListener { old, new -> if (old.id != new.id) defaultStorageService.remove(LAST_SYNC) }
    }

    override val isActive: Boolean
        get() = moduleConfiguration.isFavoritesEnabled()

    override fun isDue(now: Long, lastFailure: Long): Boolean =
        userInfoService.getCurrentUser().isLoggedIn() &&
            now - defaultStorageService.getLong(LAST_SYNC) >= moduleConfiguration.favoritesSyncSuccessInterval() * 1000 &&
            now - lastFailure >= moduleConfiguration.favoritesSyncFailureInterval() * 1000

    override suspend fun run(): Boolean =
        favoritesService.sync().also { if (it) defaultStorageService.putLong(LAST_SYNC, System.currentTimeMillis()) }

    private companion object {
        const val LAST_SYNC = "favorites_last_sync"
    }
}
