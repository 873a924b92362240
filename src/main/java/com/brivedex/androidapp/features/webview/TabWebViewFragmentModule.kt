/*
 * Dagger module, created per fragment together with its WebTabBarItem, that supplies that
 * fragment's TabWebViewViewModel. Its provider bundles injected services and the constructor
 * arguments into a ViewModelProvider.Factory. It then asks the fragment's ViewModelProvider for
 * the model, so the instance lives in the fragment's ViewModelStore.
 */
package com.brivedex.androidapp.features.webview

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.brivedex.androidapp.features.configuration.model.tabbar.WebTabBarItem

import dagger.Module
import dagger.Provides

import fr.torralio.foundation.visibility.AppVisibilityHelper

import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.TabWebViewViewModel
import unnamed.UserInfoService

@Module
class TabWebViewFragmentModule(
    val fragment: Fragment,
    val tabBarItem: WebTabBarItem,
) {

    @Provides
    fun provideViewModel(
        userInfoService: UserInfoService,
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper,
    ): TabWebViewViewModel {
        // The factory ignores modelClass and always builds TabWebViewViewModel; the cast to T
        // holds only because the get call below requests exactly that class.
        val viewModelFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = TabWebViewViewModel(
                tabBarItem,
                userInfoService,
                analytics,
                appLaunchInfoHelper,
                appVisibilityHelper,
                fragment
            ) as T
        }
        // The factory runs only when the fragment's store has no TabWebViewViewModel yet.
        // Otherwise, for example after a configuration change, the stored instance is returned and
        // the newly injected arguments are dropped.
        return ViewModelProvider(fragment, viewModelFactory).get(TabWebViewViewModel::class.java)
    }
}
