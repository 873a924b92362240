/*
 * Dagger module that supplies a TabPagerViewModel scoped to the fragment it was built with. The
 * provider method takes its dependencies from the graph, adds the module's tab bar item and
 * fragment, and puts them all in a ViewModelProvider factory before asking the provider for the
 * model. Because the ViewModelProvider is tied to the fragment, repeated calls for the same
 * fragment return the stored instance, and the factory runs only when none exists yet.
 */
package com.brivedex.androidapp.features.pager

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerTabBarItem
import dagger.Module
import dagger.Provides
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.StreamFilterConf
import unnamed.StreamFilterUserConf
import unnamed.TabPagerViewModel
import unnamed.UserInfoService

@Module
@StabilityInferred(parameters = 0)
class TabPagerFragmentModule constructor(private val fragment: Fragment, private val tabBarItem: PagerTabBarItem) {

    @Provides
    @Suppress("unused") // Params used to find how to create object
    fun provideTabPagerViewModel(
        userInfoService: UserInfoService,
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper,
        streamFilterConf: StreamFilterConf,
        streamFilterUserConf: StreamFilterUserConf,
    ): TabPagerViewModel {
        val factory = object : ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds a TabPagerViewModel, so it only
            // fits requests for that class, which is the one requested below.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return TabPagerViewModel(
                    tabBarItem,
                    userInfoService,
                    analytics,
                    appLaunchInfoHelper,
                    appVisibilityHelper,
                    fragment,
                    streamFilterConf,
                    streamFilterUserConf
                ) as T
            }
        }
        return ViewModelProvider(fragment, factory)[TabPagerViewModel::class.java]
    }

}
