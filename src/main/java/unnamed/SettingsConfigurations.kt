/*
 * Reads the settings screens' options from the app configuration and opens and closes those
 * screens by route name. ObsSettingsConfiguration re-reads the configuration's
 * application.settings section on every call, so a newly loaded configuration applies without
 * rebuilding it. SettingsNavigator pushes a named route, with optional properties, through the
 * route controller and closes through the routing service. SettingsNavigationConfigurationImpl
 * only forwards both calls to it.
 */
package unnamed

import com.brivedex.androidapp.features.configuration.model.Configuration
import fr.torralio.configuration.ConfManager
import javax.inject.Inject

/** The settings screens' options that the configuration turns off. */
interface AecSettingsConfiguration {
    fun isThemeCustomizationEnabled(): Boolean
    fun isTextSizeCustomizationEnabled(): Boolean
}

/** The options of the configuration's application.settings section. */
class ObsSettingsConfiguration @Inject constructor(private val confManager: ConfManager<Configuration>) : AecSettingsConfiguration {
    private val settings get() = confManager.getConfiguration().application?.settings

    /**
     * An option is on unless its disabled flag is exactly true: a missing application or settings
     * section, or a null or false flag, all leave it on.
     */
    override fun isThemeCustomizationEnabled() = settings?.darkModeCustomizationDisabled != true
    override fun isTextSizeCustomizationEnabled() = settings?.textSizeCustomizationDisabled != true
}

/**
 * Opens the settings screens, each under its route, over the current tab, and closes them.
 */
class SettingsNavigator @Inject constructor(private val routeController: RouteController, private val routingService: RoutingService) {
    fun open(route: String, properties: Map<String, Any?>?) = routeController.navigateTo(route, properties)
    /**
     * Returns whatever the routing service's closeOverlayIfOpen reports.
     */
    fun close(): Boolean = routingService.closeOverlayIfOpen()

    companion object {
        // TEXT_SIZE, AUTHENTICATION, CHANGE_PASSWORD, SUBSCRIPTION and RESTORE_PURCHASE are the
        // routes that SettingsMenuEntry entries open; the screens open FORGOT_PASSWORD and
        // RESTORE_PURCHASE themselves.
        const val SETTINGS = "AecSettings"
        const val TEXT_SIZE = "AecTextSize"
        const val AUTHENTICATION = "AecAuthentication"
        const val CHANGE_PASSWORD = "AecChangePassword"
        const val FORGOT_PASSWORD = "AecForgotPassword"
        const val SUBSCRIPTION = "AecSubscription"
        const val POST_SUBSCRIPTION = "AecPostSubscription"
        const val RESTORE_PURCHASE = "AecRestorePurchase"
    }
}

/** How the settings screens open one another and close. */
interface SettingsNavigationConfiguration {
    /**
     * The null default lives only here, and Kotlin's overriding functions inherit it, so callers
     * of the implementation may also leave properties out.
     */
    fun open(route: String, properties: Map<String, Any?>? = null)
    fun close(): Boolean
}

class SettingsNavigationConfigurationImpl(private val settingsSchemeNavigator: SettingsNavigator) : SettingsNavigationConfiguration {
    override fun open(route: String, properties: Map<String, Any?>?) = settingsSchemeNavigator.open(route, properties)
    override fun close() = settingsSchemeNavigator.close()
}

interface NotificationRegisterManager
class SettingsNotificationRegisterManager @Inject constructor() : NotificationRegisterManager
