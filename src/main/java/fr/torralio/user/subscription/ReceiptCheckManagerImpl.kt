/*
 * Runs a receipt sync for a user who is not subscribed until one sync reports success; after that
 * the flag stays set for this object's life and the task is never due again.
 */
package fr.torralio.user.subscription

import unnamed.InternalUserInfoService
import unnamed.ReceiptCheckManager
import unnamed.ReceiptSyncService
import unnamed.UserCacheService
import unnamed.UserModuleConfiguration
import unnamed.UserTaskManagerBase

/** Due once a process for a user who is not subscribed, until a check succeeds. */
class ReceiptCheckManagerImpl(
    moduleConfiguration: UserModuleConfiguration,
    private val userInfoService: InternalUserInfoService,
    userCacheService: UserCacheService,
    private val receiptSyncService: ReceiptSyncService,
) : UserTaskManagerBase(), ReceiptCheckManager {

    @Volatile
    private var checked = false

    override val isActive: Boolean = true

    override fun isDue(now: Long, lastFailure: Long): Boolean = !checked && !userInfoService.getCurrentUser().isSubscribed()

    /**
     * A false result leaves the task due at the next check.
     */
    override suspend fun run(): Boolean = receiptSyncService.sync().also { checked = it }
}
