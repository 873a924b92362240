/*
 * Dagger module that carries one dialog's runtime inputs (an optional argument map, a
 * configuration name and the hosting fragment) and provides the AuthenticationIncitementViewModel
 * for it. The injected configuration, analytics and app-state helpers are combined with these
 * constructor values. Building the view model is left to the fragment's getViewModel extension.
 */
package fr.torralio.editorial.features.auth.di

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import dagger.Module
import dagger.Provides
import fr.torralio.foundation.utils.extensions.getViewModel
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.AuthenticationIncitementConfiguration
import unnamed.AuthenticationIncitementViewModel

@Module
@StabilityInferred(parameters = 0)
internal class AuthenticationIncitementBottomSheetDialogModule(
    private val incitementArgumentsMap: Map<String, Any>?,
    val configurationName: String,
    private val fragment: Fragment
) {

    @Provides
    fun provideViewModel(
        authenticationIncitementConfiguration: AuthenticationIncitementConfiguration,
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper
    ): AuthenticationIncitementViewModel {
        // The lambda merges the module's own values with the injected services. The fragment is
        // also handed to the view model itself.
        return fragment.getViewModel {
            AuthenticationIncitementViewModel(
                incitementArgumentsMap,
                configurationName,
                authenticationIncitementConfiguration,
                analytics,
                appLaunchInfoHelper,
                appVisibilityHelper,
                fragment
            )
        }
    }
}
