package unnamed

import javax.inject.Inject

/*
 * The settings library's configurations that the app binds and that no code calls a member of yet.
 */

interface AecSettingsConfiguration
class ObsSettingsConfiguration @Inject constructor() : AecSettingsConfiguration

class SettingsNavigator @Inject constructor()
interface SettingsNavigationConfiguration
class SettingsNavigationConfigurationImpl(private val settingsSchemeNavigator: SettingsNavigator) : SettingsNavigationConfiguration

interface NotificationRegisterManager
class SettingsNotificationRegisterManager @Inject constructor() : NotificationRegisterManager
