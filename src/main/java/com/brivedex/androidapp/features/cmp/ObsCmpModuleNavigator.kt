/*
 * Maps the consent library's navigation requests onto the app's RoutingService. The activity and
 * fragment arguments are ignored when dismissing or opening the consent screen, and the activity
 * is only forwarded when opening a URL.
 */
package com.brivedex.androidapp.features.cmp

import androidx.fragment.app.FragmentActivity

import fr.torralio.cmp.CmpModuleNavigator
import fr.torralio.cmp.CmpModuleScreen
import fr.torralio.foundation.navigation.NavigationInfo

import javax.inject.Inject

import unnamed.BrowserType
import unnamed.NavigationFragment
import unnamed.RoutingService

class ObsCmpModuleNavigator @Inject constructor(
    private val routingService: RoutingService
) : CmpModuleNavigator {

    override fun dismissCmp(activity: FragmentActivity?, fragment: NavigationFragment) {
        // The dismissal targets the route named "LmdCmp" whatever activity or fragment is passed
        // in.
        routingService.dismissRoute("LmdCmp")
    }

    override fun openCmp(
        activity: FragmentActivity?,
        cmpModuleScreen: CmpModuleScreen,
        navigationInfo: NavigationInfo
    ) {
        routingService.openCmp(cmpModuleScreen, navigationInfo)
    }

    override fun openUrl(activity: FragmentActivity?, url: String, navigationInfo: NavigationInfo) {
        // Links from the consent screen always open in the in-app browser with isOpeningExternal
        // false, and the caller's navigation info is forwarded with them.
        routingService.openUrl(
            url = url,
            activity = activity,
            browserType = BrowserType.INTERNAL_BROWSER,
            isOpeningExternal = false,
            navigationInfo = navigationInfo
        )
    }

}
