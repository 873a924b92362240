/*
 * Supplies the view model of a MonNouvelObsFragment screen through Dagger, built for the one
 * fragment and tab bar item passed into the module's constructor. The provider asks the fragment's
 * ViewModelProvider for the instance, so the fragment's ViewModelStore owns it. The first request
 * runs the inline factory with the injected services, and later requests against the same store
 * return that same object without calling the factory again.
 */
package com.brivedex.androidapp.features.brivedex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.brivedex.androidapp.features.configuration.model.Configuration
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerTabBarItem

import dagger.Module
import dagger.Provides

import fr.torralio.configuration.ConfManager
import fr.torralio.foundation.visibility.AppVisibilityHelper

import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.MonNouvelObsFragment
import unnamed.UserInfoService

/**
 * Holds the fragment and tab item as state, so one module instance serves exactly one fragment,
 * and another fragment needs its own module.
 */
@Module
class MonBriveDexFragmentModule(
    private val fragment: MonNouvelObsFragment,
    private val tabBarItem: PagerTabBarItem,
) {

    @Provides
    fun provideMonBriveDexViewModel(
        confManager: ConfManager<Configuration>,
        userInfoService: UserInfoService,
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper,
    ): MonBriveDexViewModel =
        ViewModelProvider(fragment, object : ViewModelProvider.Factory {
            // The factory ignores modelClass. The unchecked cast holds only because get below
            // requests exactly MonBriveDexViewModel.
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MonBriveDexViewModel(
                    confManager = confManager,
                    tabBarItem = tabBarItem,
                    userInfoService = userInfoService,
                    analytics = analytics,
                    appLaunchInfoHelper = appLaunchInfoHelper,
                    appVisibilityHelper = appVisibilityHelper,
                    fragment = fragment
                ) as T
        }).get(MonBriveDexViewModel::class.java)

}
