package fr.torralio.user.authentication

import unnamed.SilentLoginManager
import unnamed.UserCacheService
import unnamed.UserLoginService
import unnamed.UserModuleConfiguration
import unnamed.UserTaskManagerBase

/**
 * Due when the app's account holds credentials and the user was last told by the server longer ago than the
 * configuration's success interval (or never, as after the cache was lost), and not within the failure interval of
 * a failed try.
 */
class SilentLoginManagerImpl(
    private val moduleConfiguration: UserModuleConfiguration,
    private val userLoginService: UserLoginService,
    private val userCacheService: UserCacheService,
) : UserTaskManagerBase(), SilentLoginManager {

    override val isActive: Boolean
        get() = moduleConfiguration.loginSuccessInterval() != null

    override fun isDue(now: Long, lastFailure: Long): Boolean {
        val interval = moduleConfiguration.loginSuccessInterval() ?: return false
        val lastSuccess = userCacheService.userInfo()?.updatedAt?.time ?: 0L
        return now - lastSuccess >= interval * 1000 &&
            now - lastFailure >= moduleConfiguration.loginFailureInterval() * 1000 &&
            userLoginService.hasCredentials()
    }

    override suspend fun run(): Boolean = userLoginService.silentLogin()
}
