/*
 * Answers Android's account manager for the app's account type. Token requests are served from the
 * token already stored on the account, so no network call is made here. When none is stored, and
 * for adding an account or updating credentials, the reply is a bundle holding, under KEY_INTENT,
 * an intent to the app's authentication deep link.
 */
package unnamed

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * The app's accounts in Android's account manager: a token is handed out while the account holds
 * one; otherwise, and to add an account, the app opens its authentication screen so that the user logs in.
 */
class AccountAuthenticator(private val context: Context) : AbstractAccountAuthenticator(context) {

    private fun loginIntent() = Bundle().apply {
        // setPackage keeps this view intent inside the app, so no other app registered for the
        // same scheme can receive it.
        putParcelable(AccountManager.KEY_INTENT, Intent(Intent.ACTION_VIEW, Uri.parse("brivedex://${SettingsNavigator.AUTHENTICATION}"))
            .setPackage(context.packageName))
    }

    override fun addAccount(
        response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?,
        requiredFeatures: Array<out String>?, options: Bundle?
    ): Bundle = loginIntent()

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?, account: Account, authTokenType: String?, options: Bundle?
    ): Bundle {
        // peekAuthToken only reads the token already cached for this account and type; null means
        // none is stored, and the caller gets the login intent instead.
        val token = AccountManager.get(context).peekAuthToken(account, authTokenType) ?: return loginIntent()
        return Bundle().apply {
            putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
            putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            putString(AccountManager.KEY_AUTHTOKEN, token)
        }
    }

    override fun getAuthTokenLabel(authTokenType: String?): String? = authTokenType

    /**
     * Reports support only when no features are asked for; any requested feature yields false.
     */
    override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle =
        Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features.isNullOrEmpty()) }

    /**
     * Editing properties is refused outright, unlike confirmCredentials, which returns null.
     */
    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle =
        throw UnsupportedOperationException()

    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? = null

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?
    ): Bundle = loginIntent()
}
