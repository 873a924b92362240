/*
 * Dagger module bound to one AuthenticationFragment that provides its AuthenticationViewModel. The
 * provider method receives eight services from the component and hands them, together with the
 * fragment, to an anonymous ViewModelProvider.Factory. ViewModelProvider keyed on the fragment
 * returns the view model already stored for it, or calls create once to build one.
 */
package fr.torralio.settings.authentication.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Module
import dagger.Provides
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.AuthenticationFragment
import unnamed.AuthenticationViewModel
import unnamed.DefaultHolder
import unnamed.UserAuthService
import unnamed.UserInfoService
import unnamed.UserModuleConfiguration
import unnamed.UserSsoService

@Module
internal class AuthenticationFragmentModule(
    private val fragment: AuthenticationFragment
) {

    @Provides
    fun provideAuthenticationViewModel(
        dispatcher: DefaultHolder,
        userAuthService: UserAuthService,
        userInfoService: UserInfoService,
        userSsoService: UserSsoService,
        userModuleConfiguration: UserModuleConfiguration,
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper
    ): AuthenticationViewModel = ViewModelProvider(
        fragment,
        object : ViewModelProvider.Factory {
            // create ignores modelClass and always builds an AuthenticationViewModel. The
            // unchecked cast matches only because get below asks for that same class.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AuthenticationViewModel(
                    dispatcher,
                    userAuthService,
                    userInfoService,
                    userSsoService,
                    userModuleConfiguration,
                    analytics,
                    appLaunchInfoHelper,
                    appVisibilityHelper,
                    fragment
                ) as T
        }
    ).get(AuthenticationViewModel::class.java)

}
