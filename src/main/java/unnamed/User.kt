package unnamed

import fr.torralio.user.subscription.model.ReceiptInfo
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The user as the account server describes them (the body of its login and user-info answers), and as the app
 * keeps them: anonymous until they log in, subscribed while their subscription or a store receipt runs.
 */
data class UserInfo(
    val id: String? = null,
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val services: List<String>? = null,
    val productCode: String? = null,
    val selectionCode: String? = null,
    val subscriptionEndDate: Date? = null,
    val receiptInfo: ReceiptInfo? = null,
    /** When the account server last told the app about the user. */
    val updatedAt: Date? = null,
) {
    fun isLoggedIn(): Boolean = id != null
    fun isAnonymous(): Boolean = !isLoggedIn()
    fun isSubscribed(): Boolean = subscriptionEndDate?.after(Date()) == true || receiptInfo?.isActive() == true

    /** The kind of user: "subscriber", "registered" or "anonymous". */
    fun status(): String = when {
        isSubscribed() -> "subscriber"
        isLoggedIn() -> "registered"
        else -> "anonymous"
    }
}

/** The user, under the name the menu uses. */
typealias User = UserInfo

class LoginEvent : AnalyticsEvent("login")
class LogoutEvent : AnalyticsEvent("logout")
class ProfileUpdateEvent : AnalyticsEvent("profile_update")

/**
 * The current user, and the listeners told of each change with the user before and after it.
 */
interface UserInfoService {
    fun getCurrentUser(): UserInfo
    fun getUserInfo(): UserInfo = getCurrentUser()
    fun currentUser(): User? = getCurrentUser()
    fun addListener(listener: (UserInfo, UserInfo) -> Unit)
    fun removeListener(listener: (UserInfo, UserInfo) -> Unit)
    fun addUserListener(listener: (User?, User?) -> Unit) = addListener(listener)
}

/** The user service as the account's own services see it: they tell it of each new user. */
interface InternalUserInfoService : UserInfoService {
    /** [user] becomes the current user; null makes it anonymous. */
    fun update(user: UserInfo?)
}

/**
 * Starts from the user kept on the device; a logged-in user whose details change is tracked as a profile update.
 */
class UserInfoServiceImpl(
    moduleConfiguration: UserModuleConfiguration,
    userCacheService: UserCacheService,
    private val analytics: AnalyticsTracker,
) : InternalUserInfoService {

    @Volatile
    private var current: UserInfo = userCacheService.userInfo() ?: ANONYMOUS
    private val listeners = CopyOnWriteArrayList<(UserInfo, UserInfo) -> Unit>()

    override fun getCurrentUser(): UserInfo = current

    override fun addListener(listener: (UserInfo, UserInfo) -> Unit) {
        listeners += listener
    }

    override fun removeListener(listener: (UserInfo, UserInfo) -> Unit) {
        listeners -= listener
    }

    override fun update(user: UserInfo?) {
        val old = current
        val new = user ?: ANONYMOUS
        current = new
        // A refresh that finds the user as they were is no change.
        if (new.copy(updatedAt = old.updatedAt) == old) return
        if (old.isLoggedIn() && old.id == new.id) analytics.trackEvent(ProfileUpdateEvent(), null)
        listeners.forEach { it(old, new) }
    }

    private companion object {
        val ANONYMOUS = UserInfo()
    }
}
