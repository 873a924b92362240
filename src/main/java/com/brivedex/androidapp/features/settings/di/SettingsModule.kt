/*
 * Maps settings-facing interfaces to the app's implementations. Four providers return the injected
 * object unchanged under an interface type, one wraps the settings navigator, and one builds the
 * user settings service. None of them is scoped, so whether callers share an instance depends on
 * how the injected objects themselves are scoped.
 */
package com.brivedex.androidapp.features.settings.di

import android.content.Context
import com.brivedex.androidapp.features.configuration.model.Configuration
import dagger.Module
import dagger.Provides
import fr.torralio.configuration.ConfManager
import unnamed.AecSettingsConfiguration
import unnamed.AecStoreConfiguration
import unnamed.DebugSettingsService
import unnamed.NotificationRegisterManager
import unnamed.ObsStoreConfiguration
import unnamed.ObsSettingsConfiguration
import unnamed.ObsUserModuleConfiguration
import unnamed.SettingsNavigationConfiguration
import unnamed.SettingsNavigationConfigurationImpl
import unnamed.SettingsNavigator
import unnamed.SettingsNotificationRegisterManager
import unnamed.UserModuleConfiguration
import unnamed.UserSettingsDataSource
import unnamed.UserSettingsService
import unnamed.UserSettingsServiceImpl

/**
 * Settings module class to be used as an entry point for module settings
 * dependency injection.
 */
@Module
class SettingsModule {

    /**
     * A request for AecSettingsConfiguration yields the ObsSettingsConfiguration object itself, so
     * both types resolve to the same instance.
     */
    @Provides
    fun createSettingsConfiguration(obsSettingsConfiguration: ObsSettingsConfiguration): AecSettingsConfiguration =
        obsSettingsConfiguration

    /**
     * Each request wraps the injected SettingsNavigator in a new
     * SettingsNavigationConfigurationImpl.
     */
    @Provides
    fun createSettingsNavigator(settingsSchemeNavigator: SettingsNavigator): SettingsNavigationConfiguration =
        SettingsNavigationConfigurationImpl(
            settingsSchemeNavigator = settingsSchemeNavigator
        )

    /**
     * NotificationRegisterManager resolves to the settings-specific manager instance itself.
     */
    @Provides
    fun createNotificationRegisterManager(
        settingsNotificationRegisterManager: SettingsNotificationRegisterManager
    ): NotificationRegisterManager = settingsNotificationRegisterManager

    /**
     * The AecStoreConfiguration produced here is the one that the products, subscription and
     * transaction services receive in SubscriptionServiceModule.
     */
    @Provides
    fun createStoreConfiguration(obsStoreConfiguration: ObsStoreConfiguration): AecStoreConfiguration =
        obsStoreConfiguration

    /**
     * The subscription service and the transaction manager read this UserModuleConfiguration.
     */
    @Provides
    fun createUserModuleConfiguration(obsUserModuleConfiguration: ObsUserModuleConfiguration): UserModuleConfiguration =
        obsUserModuleConfiguration

    /**
     * Dagger matches providers by return type, so this method supplies UserSettingsService; the
     * data source is passed under the parameter name dataSource.
     */
    @Provides
    fun createUserSettingsManager(
        context: Context,
        confManager: ConfManager<Configuration>,
        userSettingsDataSource: UserSettingsDataSource,
        debugSettingsService: DebugSettingsService
    ): UserSettingsService = UserSettingsServiceImpl(
        context = context,
        confManager = confManager,
        dataSource = userSettingsDataSource,
        debugSettingsService = debugSettingsService
    )
}
