/*
 * Provides the forgot-password ViewModel to Dagger, tied to the fragment handed to the module's
 * constructor. Dagger supplies the five services, and the provider passes them through a
 * ViewModelProvider owned by that fragment.
 */
package fr.torralio.settings.password.forgot.di

import androidx.lifecycle.ViewModelProvider
import dagger.Module
import dagger.Provides
import fr.torralio.fenteno.di.ViewModelFactory as ForgotPasswordViewModelFactory
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.Dispatcher
import unnamed.ForgotPasswordFragment
import unnamed.ForgotPasswordViewModel
import unnamed.UserAuthService

@Module
class ForgotPasswordFragmentModule(val fragment: ForgotPasswordFragment) {

    @Provides
    fun provideForgotPasswordViewModel(
        dispatcher: Dispatcher,
        userAuthService: UserAuthService,
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper
    ): ForgotPasswordViewModel {
        // ViewModelProvider consults the factory only when the fragment's ViewModelStore holds no
        // ForgotPasswordViewModel yet. Otherwise get returns the stored instance, and these
        // injected arguments go unused.
        return ViewModelProvider(
            fragment,
            ForgotPasswordViewModelFactory {
                ForgotPasswordViewModel(
                    dispatcher,
                    userAuthService,
                    analytics,
                    appLaunchInfoHelper,
                    appVisibilityHelper,
                    fragment
                )
            }
        ).get(ForgotPasswordViewModel::class.java)
    }
}
