package unnamed

import android.accounts.Account
import android.accounts.AccountManager

/** An account operation that failed. */
class UserServiceError(private val operation: String, private val cause: Throwable) : LmdError {
    override fun title() = "User account error"
    override fun message() = "$operation failed: ${cause.message}"
    override fun extras(): Map<String, Any?> = mapOf("operation" to operation, "cause" to cause.javaClass.simpleName)
}

/**
 * The app's one account in Android's account manager, of the app's account type.
 */
interface AccountService {
    fun account(): Account?
    fun password(account: Account): String?
    /** [name]'s account, with [password], replaces the app's account; false when the account manager refuses it. */
    fun setAccount(name: String, password: String): Boolean
    fun removeAccount()
}

class AccountServiceImpl(
    private val accountManager: AccountManager,
    private val accountType: String,
    private val errorBuilder: ErrorBuilder,
) : AccountService {

    override fun account(): Account? = guard("Account lookup") { accountManager.getAccountsByType(accountType).firstOrNull() }

    override fun password(account: Account): String? = guard("Password lookup") { accountManager.getPassword(account) }

    override fun setAccount(name: String, password: String): Boolean = guard("Account creation") {
        val accounts = accountManager.getAccountsByType(accountType)
        accounts.filter { it.name != name }.forEach { accountManager.removeAccountExplicitly(it) }
        val account = Account(name, accountType)
        if (account in accounts) {
            accountManager.setPassword(account, password)
            true
        } else {
            accountManager.addAccountExplicitly(account, password, null)
        }
    } ?: false

    override fun removeAccount() {
        guard("Account removal") { accountManager.getAccountsByType(accountType).forEach { accountManager.removeAccountExplicitly(it) } }
    }

    /** The account manager refuses the accounts of a type that the app's authenticator does not declare. */
    private fun <T> guard(operation: String, block: () -> T): T? = try {
        block()
    } catch (e: SecurityException) {
        errorBuilder.reportError(UserServiceError(operation, e))
        null
    }
}

data class UserCredentials(val email: String, val password: String)

/**
 * The login the user logged in with, kept in the app's account so that the app can log in again by itself.
 */
interface UserCredentialsService {
    fun credentials(): UserCredentials?
    fun save(credentials: UserCredentials)
    fun clear()
}

class UserCredentialsServiceImpl(
    private val accountService: AccountService,
    configuration: UserModuleConfiguration,
    obsLegacyUserInfosService: ObsLegacyUserInfosService,
    errorBuilder: ErrorBuilder,
) : UserCredentialsService {

    override fun credentials(): UserCredentials? {
        val account = accountService.account() ?: return null
        return accountService.password(account)?.let { UserCredentials(account.name, it) }
    }

    override fun save(credentials: UserCredentials) {
        accountService.setAccount(credentials.email, credentials.password)
    }

    override fun clear() = accountService.removeAccount()
}
