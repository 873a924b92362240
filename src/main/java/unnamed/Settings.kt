package unnamed

import com.brivedex.androidapp.R
import com.brivedex.androidapp.analytics.source.ScreenSource
import com.squareup.moshi.JsonDataException
import fr.torralio.user.authentication.internal.UserAPINetworkService
import java.io.IOException
import javax.inject.Inject

/*
 * The settings library's services and screen states.
 */

/** Where a settings screen's work stands. */
enum class ViewStatus { IDLE, SUCCESS, ERROR }

/** The screen a settings screen is opened from, as analytics names it. */
typealias SourceType = ScreenSource

/** The attributes of the sign-in button, in the order it reads them: icon, provider. */
object SignInWithButtonStyleable {
    val attributes: IntArray get() = R.styleable.SignInWithButton
}

/**
 * The account's login, logout and passwords on the account server. Each call is false when the server refuses it
 * or cannot be reached.
 */
class UserAuthService @Inject constructor(
    private val userLoginService: UserLoginService,
    private val userAPINetworkService: UserAPINetworkService,
    private val moduleConfiguration: UserModuleConfiguration,
    private val errorBuilder: ErrorBuilder,
) {
    suspend fun login(email: String, password: String) = userLoginService.login(email, password)

    fun logout() = userLoginService.logout()

    /** Asks the server to mail [email] a link that resets the password. */
    suspend fun requestPasswordReset(email: String): Boolean = request("Password reset") {
        val url = moduleConfiguration.passwordResetRequestUrl() ?: return@request false
        userAPINetworkService.requestPasswordReset(url, mapOf("email" to email)).isSuccessful
    }

    /** Changes the logged-in user's password, and the one kept for the next silent login. */
    suspend fun changePassword(oldPassword: String, newPassword: String): Boolean = request("Password change") {
        val url = moduleConfiguration.passwordChangeUrl() ?: return@request false
        userAPINetworkService.changePassword(url, mapOf("old_password" to oldPassword, "new_password" to newPassword)).isSuccessful
            .also { changed -> if (changed) userLoginService.keepPassword(newPassword) }
    }

    private suspend fun request(operation: String, block: suspend () -> Boolean): Boolean = try {
        block()
    } catch (e: IOException) {
        errorBuilder.reportError(UserServiceError(operation, e))
        false
    }
}

/**
 * Sign-in through another service (Google): the account server trades the code that the service gives the app for
 * a token of its own.
 */
class UserSsoService @Inject constructor(
    private val userAPINetworkService: UserAPINetworkService,
    private val moduleConfiguration: UserModuleConfiguration,
    private val errorBuilder: ErrorBuilder,
) {
    /** The account server's token for Google's [code]; null when it refuses it or cannot be reached. */
    suspend fun googleRefreshToken(code: String): String? = try {
        moduleConfiguration.googleTokenUrl()?.let { url ->
            userAPINetworkService.fetchGoogleRefreshToken(url, mapOf("code" to code)).takeIf { it.isSuccessful }?.body()?.token
        }
    } catch (e: IOException) {
        errorBuilder.reportError(UserServiceError("Google sign-in", e))
        null
    } catch (e: JsonDataException) {
        errorBuilder.reportError(UserServiceError("Google sign-in", e))
        null
    }
}

/** An entry of the settings screen, with the route of the screen it opens, if any. */
enum class SettingsMenuEntry(val label: String, val route: String?) {
    THEME("Thème", null),
    TEXT_SIZE("Taille du texte", SettingsNavigator.TEXT_SIZE),
    LOGIN("Se connecter", SettingsNavigator.AUTHENTICATION),
    CHANGE_PASSWORD("Changer de mot de passe", SettingsNavigator.CHANGE_PASSWORD),
    LOGOUT("Se déconnecter", null),
    SUBSCRIPTION("Mon abonnement", SettingsNavigator.SUBSCRIPTION),
    RESTORE_PURCHASE("Restaurer mes achats", SettingsNavigator.RESTORE_PURCHASE),
}

/** The settings screen's entries: the display options that the configuration leaves on, then the account's. */
class SettingsMenuData @Inject constructor() {
    fun entries(user: UserInfo, configuration: AecSettingsConfiguration): List<SettingsMenuEntry> = listOfNotNull(
        SettingsMenuEntry.THEME.takeIf { configuration.isThemeCustomizationEnabled() },
        SettingsMenuEntry.TEXT_SIZE.takeIf { configuration.isTextSizeCustomizationEnabled() },
    ) + (if (user.isLoggedIn()) listOf(SettingsMenuEntry.CHANGE_PASSWORD, SettingsMenuEntry.LOGOUT) else listOf(SettingsMenuEntry.LOGIN)) +
        listOf(SettingsMenuEntry.SUBSCRIPTION, SettingsMenuEntry.RESTORE_PURCHASE)
}

/** The subscription screen's embedded content; no code calls a member of it yet. */
class SubscriptionEmbeddedContentService @Inject constructor()
