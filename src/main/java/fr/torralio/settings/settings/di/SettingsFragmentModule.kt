/*
 * Dagger module tied to one SettingsFragment that supplies that fragment's SettingsViewModel. The
 * provider bundles its injected services into an initializer function, wraps it in the shared
 * view-model factory, and asks a ViewModelProvider scoped to the fragment for the instance.
 * ViewModelProvider consults the factory only when the fragment's store holds no SettingsViewModel
 * yet. Otherwise it returns the stored one, and the services injected on this call go unused.
 */
package fr.torralio.settings.settings.di

import androidx.lifecycle.ViewModelProvider

import dagger.Module
import dagger.Provides
import fr.torralio.fenteno.di.ViewModelFactory as SettingsViewModelFactory

import fr.torralio.foundation.visibility.AppVisibilityHelper

import unnamed.AecSettingsConfiguration
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.DefaultHolder
import unnamed.SettingsFragment
import unnamed.SettingsMenuData
import unnamed.SettingsViewModel
import unnamed.UserAuthService
import unnamed.UserInfoService
import unnamed.UserSettingsService

@Module
class SettingsFragmentModule(
    val fragment: SettingsFragment
) {
    @Provides
    fun provideSettingsViewModel(
        dispatcher: DefaultHolder,
        userInfoService: UserInfoService,
        userAuthService: UserAuthService,
        settingsMenuData: SettingsMenuData,
        userSettingsService: UserSettingsService,
        settingsConfiguration: AecSettingsConfiguration,
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper
    ): SettingsViewModel {
        // Named arguments let this list follow any order; the initializer passes them positionally
        // to the view model's constructor.
        val settingsViewModelInitializer = SettingsViewModelInitializer(
            analytics = analytics,
            appLaunchInfoHelper = appLaunchInfoHelper,
            userSettingsService = userSettingsService,
            dispatcher = dispatcher,
            appVisibilityHelper = appVisibilityHelper,
            settingsConfiguration = settingsConfiguration,
            module = this,
            settingsMenuData = settingsMenuData,
            userInfoService = userInfoService,
            userAuthService = userAuthService
        )
        val settingsViewModelFactory = SettingsViewModelFactory(settingsViewModelInitializer)
        // Scoping to the fragment lets the same view model survive configuration changes of that
        // fragment instead of being rebuilt on each injection.
        return ViewModelProvider(fragment, settingsViewModelFactory).get(SettingsViewModel::class.java)
    }

    /**
     * Function object that ViewModelFactory calls to build the view model. It keeps the module
     * rather than the fragment, so the fragment is read from the module only when invoke runs.
     */
    class SettingsViewModelInitializer(
        private val dispatcher: DefaultHolder,
        private val userInfoService: UserInfoService,
        private val userAuthService: UserAuthService,
        private val settingsMenuData: SettingsMenuData,
        private val userSettingsService: UserSettingsService,
        private val settingsConfiguration: AecSettingsConfiguration,
        private val analytics: AnalyticsTracker,
        private val appLaunchInfoHelper: AppLaunchInfoHelper,
        private val appVisibilityHelper: AppVisibilityHelper,
        private val module: SettingsFragmentModule
    ) : () -> SettingsViewModel {
        /**
         * Builds a fresh SettingsViewModel on each call, giving it the held services in its
         * constructor order and the module's fragment last.
         */
        override fun invoke(): SettingsViewModel {
            return SettingsViewModel(
                dispatcher,
                userInfoService,
                userAuthService,
                settingsMenuData,
                userSettingsService,
                settingsConfiguration,
                analytics,
                appLaunchInfoHelper,
                appVisibilityHelper,
                module.fragment
            )
        }

    }
}
