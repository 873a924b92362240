/*
 * Keeps the MonBriveDex screen's subscription state and current user in LiveData, and reports page
 * views to analytics. On construction it registers one listener on configuration changes and one
 * on user changes, then posts an initial Subscribed or Anonymous state from the current user.
 * After that the listeners keep posting state, and onCleared unregisters both. Every state update
 * goes through postValue, so observers see it only once the main thread dispatches it.
 */
package com.brivedex.androidapp.features.brivedex

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.MutableLiveData

import com.brivedex.androidapp.features.configuration.model.Configuration
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerTabBarItem

import fr.torralio.configuration.ConfManager
import fr.torralio.foundation.visibility.AppVisibilityHelper

import javax.inject.Inject

import unnamed.AnalyticsSource
import unnamed.AnalyticsTracker
import unnamed.AnalyticsTrackingEvent
import unnamed.AppLaunchInfoHelper
import unnamed.BaseViewModel
import unnamed.MonNouvelObsAnalyticsData
import unnamed.PagerTabBarItemAnalytics
import unnamed.UserInfo
import unnamed.UserInfoService

class MonBriveDexViewModel(
    confManager: ConfManager<Configuration>,
    tabBarItem: PagerTabBarItem,
    userInfoService: UserInfoService,
    analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    fragment: Fragment
) : BaseViewModel(
    analytics,
    appLaunchInfoHelper,
    appVisibilityHelper,
    fragment
), DefaultLifecycleObserver {

    private val configurationManager = confManager
    private val tabBarItem = tabBarItem
    private val userInfoService = userInfoService

    private val navigationState = MutableLiveData<MonBriveDexState>()
    /**
     * Seeded with the user at construction time; the user listener replaces it on each change.
     */
    private val userLiveData = MutableLiveData<UserInfo>(userInfoService.getCurrentUser())

    /**
     * Exposes the same mutable instance as userLiveData, so code outside can also write to it.
     */
    val userState: MutableLiveData<UserInfo> = userLiveData

    // A subscribed user is moved to the subscribed state again when the premium flag of the configuration changes
    private val premiumListener = { oldConfiguration: Configuration?, newConfiguration: Configuration? ->
        if (this.userInfoService.getCurrentUser().isSubscribed() && oldConfiguration?.premium != newConfiguration?.premium) {
            navigationState.postValue(MonBriveDexState.Subscribed)
        }
    }

    /**
     * Stored in a field so the very same function object can be passed to removeListener in
     * onCleared. The old user is ignored, and the state follows only the new user's subscription.
     */
    private val userListener: (UserInfo, UserInfo) -> Unit = { _, newUser ->
        userLiveData.postValue(newUser)

        if (newUser.isSubscribed()) {
            navigationState.postValue(MonBriveDexState.Subscribed)
        } else {
            navigationState.postValue(MonBriveDexState.Anonymous)
        }
    }

    override fun trackPageView(analyticsSource: AnalyticsSource) {
        // The two checks are independent, so one page view may track zero, one or both events.
        if (!userInfoService.getCurrentUser().isAnonymous()) {
            track(AnalyticsTrackingEvent(PagerTabBarItemAnalytics(tabBarItem.analyticsData), analyticsSource))
        }

        if (navigationState.value == MonBriveDexState.Anonymous) {
            track(AnalyticsTrackingEvent(MonNouvelObsAnalyticsData(), analyticsSource))
        }
    }

    init {
        configurationManager.listeners.add(premiumListener)
        userInfoService.addListener(userListener)

        if (userInfoService.getCurrentUser().isSubscribed()) {
            navigationState.postValue(MonBriveDexState.Subscribed)
        } else {
            navigationState.postValue(MonBriveDexState.Anonymous)
        }
    }

    /**
     * Removes the same listener objects that init added, so neither source calls back into a
     * cleared view model.
     */
    override fun onCleared() {
        super.onCleared()
        configurationManager.listeners.remove(premiumListener)
        userInfoService.removeListener(userListener)
    }

}
