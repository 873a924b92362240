package fr.torralio.foundation.visibility

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.ActivityStateData
import unnamed.ApplicationState

/**
 * Hears the process going to the foreground and background (through the process lifecycle it is
 * added to) and each activity's callbacks (through the Application it is registered on).
 */
interface AppLifecycleListener : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    /** The process is started: an activity is visible. */
    fun onAppStarted()

    /** The process is stopped: no activity is visible. */
    fun onAppStopped()

    /** An activity of the process is resumed. */
    fun onForeground()

    /** The last resumed activity of the process is paused. */
    fun onBackground()

    override fun onStart(owner: LifecycleOwner) = onAppStarted()
    override fun onStop(owner: LifecycleOwner) = onAppStopped()
    override fun onResume(owner: LifecycleOwner) = onForeground()
    override fun onPause(owner: LifecycleOwner) = onBackground()
}

/**
 * Tells whether the app and its home activity are visible, and who observes their changes.
 */
interface AppVisibilityHelper : AppLifecycleListener, LifecycleOwner {
    var applicationForeground: Boolean
    var activityCreated: Boolean
    var activityStarted: Boolean
    var activityResumed: Boolean
    fun addActivityObserver(observer: (ActivityStateData) -> Unit)
    fun removeActivityObserver(observer: (ActivityStateData) -> Unit)
    fun addApplicationObserver(observer: (ApplicationState) -> Unit)
    fun removeApplicationObserver(observer: (ApplicationState) -> Unit)
}
