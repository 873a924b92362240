/*
 * Dagger module tied to one MenuFragment that supplies that fragment's MenuViewModel.
 * provideMenuViewModel packs the injected dependencies into a MenuViewModelCreator, wraps it in a
 * MenuViewModelFactory, and asks a ViewModelProvider owned by the fragment for the view model. The
 * factory runs only when the fragment's ViewModelStore has no MenuViewModel yet. Otherwise the
 * stored instance is returned and the newly injected dependencies are not used.
 */
package com.brivedex.androidapp.features.menu

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Module
import dagger.Provides
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.DispatcherHolder
import unnamed.MenuFragment
import unnamed.UserInfoService

@StabilityInferred(parameters = 0)
@Module
class MenuFragmentModule(val fragment: MenuFragment) {

    /**
     * Ignores modelClass and casts whatever the creator builds to T, so it only fits requests for
     * MenuViewModel, which is the one class provideMenuViewModel asks for.
     */
    class MenuViewModelFactory(private val mMenuViewModelCreator: MenuViewModelCreator) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return mMenuViewModelCreator() as T
        }
    }

    /**
     * Holds every constructor dependency as a no-argument function, so the view model is built
     * only when the factory is actually invoked.
     */
    class MenuViewModelCreator(
        private val module: MenuFragmentModule,
        private val analytics: AnalyticsTracker,
        private val appLaunchInfoHelper: AppLaunchInfoHelper,
        private val dispatcherHolder: DispatcherHolder,
        private val appVisibilityHelper: AppVisibilityHelper,
        private val userInfoService: UserInfoService
    ) : () -> Any {
        override fun invoke(): Any {
            // run exposes the module's fragment property, which becomes the fragment passed to the
            // view model.
            return module.run {
                MenuViewModel(
                    userInfoService = userInfoService,
                    dispatcher = dispatcherHolder,
                    analytics = analytics,
                    appLaunchInfoHelper = appLaunchInfoHelper,
                    appVisibilityHelper = appVisibilityHelper,
                    fragment = fragment
                )
            }
        }
    }

    @Provides
    fun provideMenuViewModel(
        userInfoService: UserInfoService,
        dispatcher: DispatcherHolder,
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper
    ): MenuViewModel {
        val factory = MenuViewModelFactory(
            mMenuViewModelCreator = MenuViewModelCreator(
                module = this,
                analytics = analytics,
                appLaunchInfoHelper = appLaunchInfoHelper,
                dispatcherHolder = dispatcher,
                appVisibilityHelper = appVisibilityHelper,
                userInfoService = userInfoService
            )
        )
        // The fragment acts as the ViewModelStoreOwner, so repeated calls for the same fragment
        // return one shared MenuViewModel.
        return ViewModelProvider(fragment, factory).get(MenuViewModel::class.java)
    }
}
