/*
 * Dagger module that carries a TextSizeSettingsFragment and provides that fragment's
 * TextSizeViewModel. The view model is built from four injected services plus the fragment, inside
 * a factory that is handed to ViewModelProvider.
 */
package fr.torralio.settings.textsize.di

import androidx.lifecycle.ViewModelProvider
import dagger.Module
import dagger.Provides
import fr.torralio.fenteno.di.ViewModelFactory
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.TextSizeSettingsFragment
import unnamed.TextSizeViewModel
import unnamed.UserSettingsService

@Module
class TextSizeSettingsFragmentModule(@JvmField val fragment: TextSizeSettingsFragment) {

    @Provides
    fun provideTextSizeViewModel(
        userSettingsService: UserSettingsService,
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper,
    ): TextSizeViewModel {
        val viewModelFactory = ViewModelFactory {
            TextSizeViewModel(
                userSettingsService,
                analytics,
                appLaunchInfoHelper,
                appVisibilityHelper,
                fragment,
            )
        }
        // ViewModelProvider calls the factory only when the fragment's store has no
        // TextSizeViewModel yet, so later calls return the stored instance and their injected
        // arguments go unused.
        return ViewModelProvider(fragment, viewModelFactory)[TextSizeViewModel::class.java]
    }
}
