/*
 * Provides the change-password ViewModel to Dagger, tied to the fragment handed to the module's
 * constructor. Dagger supplies the five services, and the provider passes them through a
 * ViewModelProvider owned by that fragment.
 */
package fr.torralio.settings.password.change.di

import androidx.lifecycle.ViewModelProvider
import dagger.Module
import dagger.Provides
import fr.torralio.fenteno.di.ViewModelFactory as ChangePasswordViewModelFactory
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.ChangePasswordFragment
import unnamed.ChangePasswordViewModel
import unnamed.Dispatcher
import unnamed.UserAuthService

@Module
class ChangePasswordFragmentModule(val fragment: ChangePasswordFragment) {

    @Provides
    fun provideChangePasswordViewModel(
        dispatcher: Dispatcher,
        userAuthService: UserAuthService,
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper
    ): ChangePasswordViewModel {
        // ViewModelProvider consults the factory only when the fragment's ViewModelStore holds no
        // ChangePasswordViewModel yet. Otherwise get returns the stored instance, and these
        // injected arguments go unused.
        return ViewModelProvider(
            fragment,
            ChangePasswordViewModelFactory {
                ChangePasswordViewModel(
                    dispatcher,
                    userAuthService,
                    analytics,
                    appLaunchInfoHelper,
                    appVisibilityHelper,
                    fragment
                )
            }
        ).get(ChangePasswordViewModel::class.java)
    }
}
