package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Where an account task stands. */
enum class ManagerStatus { UP_TO_DATE, DUE, RUNNING }

/**
 * An account task that the app runs by itself in the background: the opening workflow offers it the task's
 * status at each activity resume, and it runs the task when the task is due and the manager is active.
 */
interface UserTaskManager {
    /** Whether the manager runs its task; [isActive] unless the app says otherwise. */
    var active: Boolean
    /** Whether the configuration turns the task on. */
    val isActive: Boolean
    fun currentStatus(): ManagerStatus
    /** Runs the task if [status] says it is due and the manager is active: the run, else null. */
    fun updateStatus(status: ManagerStatus): Job?
}

/** Logs the user in again with the credentials of the app's account, to refresh their session and details. */
interface SilentLoginManager : UserTaskManager

/** Syncs the favourites with the account server. */
interface FavoritesSyncManager : UserTaskManager

/** Checks the store's receipts with the account server, for a user who is not subscribed. */
interface ReceiptCheckManager : UserTaskManager

/** Runs one task at a time, and tells [isDue] when the last run in this process failed. */
abstract class UserTaskManagerBase : UserTaskManager {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var activeFlag: Boolean? = null
    @Volatile
    private var running: Job? = null
    @Volatile
    private var lastFailure = 0L

    override var active: Boolean
        get() = activeFlag ?: isActive
        set(value) {
            activeFlag = value
        }

    /** Whether the task is due at [now] (milliseconds), the last failed run being at [lastFailure] (0 if none). */
    protected abstract fun isDue(now: Long, lastFailure: Long): Boolean

    /** The task; false when it failed. */
    protected abstract suspend fun run(): Boolean

    override fun currentStatus(): ManagerStatus = when {
        running?.isActive == true -> ManagerStatus.RUNNING
        isDue(System.currentTimeMillis(), lastFailure) -> ManagerStatus.DUE
        else -> ManagerStatus.UP_TO_DATE
    }

    @Synchronized
    override fun updateStatus(status: ManagerStatus): Job? {
        if (!active || status != ManagerStatus.DUE || running?.isActive == true) return null
        return scope.launch {
            if (!run()) lastFailure = System.currentTimeMillis()
        }.also { running = it }
    }
}
