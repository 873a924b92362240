/*
 * Provides the post-subscription ViewModel to Dagger through a ViewModelProvider owned by the
 * module's fragment. Unlike the password screens, it needs only three services and no dispatcher.
 */
package fr.torralio.settings.postsubscription.di

import androidx.lifecycle.ViewModelProvider
import dagger.Module
import dagger.Provides
import fr.torralio.fenteno.di.ViewModelFactory as PostSubscriptionViewModelFactory
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.PostSubscriptionFragment
import unnamed.PostSubscriptionViewModel

@Module
class PostSubscriptionFragmentModule(val fragment: PostSubscriptionFragment) {

    @Provides
    fun providePostSubscriptionViewModel(
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper
    ): PostSubscriptionViewModel {
        // The factory is used only when the fragment's ViewModelStore lacks a
        // PostSubscriptionViewModel. Otherwise get returns the stored instance and ignores these
        // arguments.
        return ViewModelProvider(
            fragment,
            PostSubscriptionViewModelFactory {
                PostSubscriptionViewModel(
                    analytics,
                    appLaunchInfoHelper,
                    appVisibilityHelper,
                    fragment
                )
            }
        ).get(PostSubscriptionViewModel::class.java)
    }
}
