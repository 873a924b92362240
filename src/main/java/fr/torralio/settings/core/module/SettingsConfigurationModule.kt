/*
 * Puts nine configuration and helper objects built outside Dagger into the graph. Every provider
 * returns its constructor instance unchanged, so all requests for a type share the same object for
 * as long as this module lives.
 */
package fr.torralio.settings.core.module

import dagger.Module
import dagger.Provides
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AecSettingsConfiguration
import unnamed.AecStoreConfiguration
import unnamed.AecTransactionObserver
import unnamed.AppLaunchInfoHelper
import unnamed.SettingsCmpConfiguration
import unnamed.SettingsNavigationConfiguration
import unnamed.UserModuleConfiguration
import unnamed.WebviewService

@Module
internal class SettingsConfigurationModule(
        private val aecUserModuleConfiguration: UserModuleConfiguration,
        private val aecSettingsConfiguration: AecSettingsConfiguration,
        private val settingsCmpConfiguration: SettingsCmpConfiguration,
        private val settingsNavigationConfiguration: SettingsNavigationConfiguration,
        private val aecStoreConfiguration: AecStoreConfiguration,
        private val aecTransactionObserver: AecTransactionObserver,
        private val aecAppVisibilityHelper: AppVisibilityHelper,
        private val aecAppLaunchInfoHelper: AppLaunchInfoHelper,
        private val webviewService: WebviewService
) {

    /**
     * Return types are inferred from the properties. AppLaunchInfoHelper and AppVisibilityHelper
     * are also bound by FentenoModule, so installing both modules in one component gives
     * duplicate bindings.
     */
    @Provides
    fun provideAppLaunchInfoHelper() = aecAppLaunchInfoHelper

    /**
     * AuthenticationFragmentModule and FentenoFragmentModule both request this type when they
     * build their view models.
     */
    @Provides
    fun provideAppVisibilityHelper() = aecAppVisibilityHelper

    @Provides
    fun provideCmpConfiguration() = settingsCmpConfiguration

    @Provides
    fun provideSettingsConfiguration() = aecSettingsConfiguration

    /**
     * SchemeServiceModule needs this type to construct SchemeServiceImpl.
     */
    @Provides
    fun provideNavigationConfiguration() = settingsNavigationConfiguration

    @Provides
    fun provideStoreConfiguration() = aecStoreConfiguration

    @Provides
    fun provideTransactionObserver() = aecTransactionObserver

    /**
     * GoogleSignInModule reads serverClientId from this object, and AuthenticationFragmentModule
     * passes it into AuthenticationViewModel.
     */
    @Provides
    fun provideUserModuleConfiguration() = aecUserModuleConfiguration

    @Provides
    fun provideWebviewService() = webviewService
}
