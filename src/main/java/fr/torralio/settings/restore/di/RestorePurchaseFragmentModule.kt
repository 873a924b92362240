/*
 * Provides the restore-purchase ViewModel to Dagger through a ViewModelProvider owned by the
 * module's fragment. Its wiring matches the password screens, except that a SubscriptionService
 * takes the place of the UserAuthService.
 */
package fr.torralio.settings.restore.di

import androidx.lifecycle.ViewModelProvider
import dagger.Module
import dagger.Provides
import fr.torralio.fenteno.di.ViewModelFactory as RestorePurchaseViewModelFactory
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.Dispatcher
import unnamed.RestorePurchaseFragment
import unnamed.RestorePurchaseViewModel
import unnamed.SubscriptionService

@Module
class RestorePurchaseFragmentModule(val fragment: RestorePurchaseFragment) {

    @Provides
    fun provideRestorePurchaseViewModel(
        dispatcher: Dispatcher,
        subscriptionService: SubscriptionService,
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper
    ): RestorePurchaseViewModel {
        // ViewModelProvider consults the factory only when the fragment's ViewModelStore holds no
        // RestorePurchaseViewModel yet. Otherwise get returns the stored instance, and these
        // injected arguments go unused.
        return ViewModelProvider(
            fragment,
            RestorePurchaseViewModelFactory {
                RestorePurchaseViewModel(
                    dispatcher,
                    subscriptionService,
                    analytics,
                    appLaunchInfoHelper,
                    appVisibilityHelper,
                    fragment
                )
            }
        ).get(RestorePurchaseViewModel::class.java)
    }
}
