/*
 * Contract for the startup workflow: it follows app and activity lifecycle events, reruns on
 * fragment close or article open, and exposes the push/deep-link opening flag.
 */
package com.brivedex.androidapp.application.services

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import fr.torralio.foundation.visibility.AppLifecycleListener

interface AppWorkflowManager : AppLifecycleListener, LifecycleOwner {
    fun close(fragment: Fragment?)
    fun checkRulesOnArticleOpenFromPush()
    var isOpenSincePushAndDeeplinkAndUniversalLink: Boolean
}
