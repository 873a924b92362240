/*
 * Navigation entry points for the CMP module: open its screen (STANDARD by default), open a URL,
 * or dismiss a NavigationFragment. Every method accepts a nullable activity.
 */
package fr.torralio.cmp

import androidx.fragment.app.FragmentActivity

import fr.torralio.foundation.navigation.NavigationInfo

import unnamed.NavigationFragment

interface CmpModuleNavigator {

    fun openCmp(
        activity: FragmentActivity?,
        cmpModuleScreen: CmpModuleScreen = CmpModuleScreen.STANDARD,
        navigationInfo: NavigationInfo,
    )

    fun openUrl(
        activity: FragmentActivity?,
        url: String,
        navigationInfo: NavigationInfo,
    )

    fun dismissCmp(
        activity: FragmentActivity?,
        fragment: NavigationFragment,
    )
}
