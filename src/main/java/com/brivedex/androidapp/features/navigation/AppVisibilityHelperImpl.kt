/*
 * Tracks whether the app is in the foreground and which lifecycle stage the main activity is in,
 * then passes each change to registered listener lambdas. Lifecycle callbacks set the public flags
 * and call updateActivityState or updateApplicationState. Those assign a delegated property whose
 * afterChange loops over the matching observer list. The fromBackground flag links onBackground
 * and onActivityStarted, so that only the first activity start after going to the background
 * begins a trace. The background and foreground hooks also update session counters and preferences
 * and send analytics events.
 */
package com.brivedex.androidapp.features.navigation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager
import com.brivedex.androidapp.features.home.MainActivity
import fr.torralio.foundation.visibility.AppVisibilityHelper
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import unnamed.ActivityState
import unnamed.ActivityStateData
import unnamed.AnalyticsTracker
import unnamed.AppStartedEvent
import unnamed.AppStoppedEvent
import unnamed.AppVersionService
import unnamed.ApplicationState
import unnamed.AppLogger
import unnamed.RouteController
import unnamed.StartupTracingEvent
import unnamed.TraceTrigger
import unnamed.TracedScreen
import unnamed.UserPreferences

class AppVisibilityHelperImpl @Inject constructor(
    private val context: Context,
    private val userPreferences: UserPreferences,
    private val analyticsTracker: AnalyticsTracker,
    private val appVersionService: AppVersionService,
    private val routeController: RouteController
) : AppVisibilityHelper {

    /**
     * Store a list of observers for the application visibility.
     */
    private val applicationObservers = mutableListOf<(ApplicationState) -> Unit>()

    /**
     * Set to true by onAppStarted and onForeground, and to false by onAppStopped and onBackground,
     * so it reflects whichever of these hooks ran last.
     */
    override var applicationForeground = false

    /**
     * These three flags, like activity observer notifications, change only for MainActivity
     * instances; other activities leave them untouched.
     */
    override var activityCreated = false

    override var activityStarted = false

    override var activityResumed = false

    /**
     * Lambdas are called in the order they were added, and adding the same lambda twice means it
     * is called twice. Listeners should not add or remove observers while being notified, since
     * the list is iterated directly.
     */
    private val activityObservers = mutableListOf<(ActivityStateData) -> Unit>()

    /**
     * The current application state
     */
    private var applicationState: ApplicationState = ApplicationState.BACKGROUND

    /**
     * The current activity state
     */
    private var activityState: ActivityStateData = ActivityStateData(ActivityState.CREATED, null)

    /**
     * Counts onBackground calls since the process started, beginning at 0; it is only read for the
     * foreground log lines.
     */
    private val launchCount = AtomicInteger(0)

    /**
     * Starts as true, so the first activity start in a process is treated as a return from the
     * background; onBackground sets it back to true.
     */
    private var fromBackground = true

    /**
     * Define an observable property to trigger when the application state changes.
     */
    private var applicationStateObservable by ApplicationStateProperty(applicationState, this)

    /**
     * Define an observable property to trigger when the activity state changes.
     */
    private var activityStateObservable by ActivityStateProperty(activityState, this)

    /**
     * Registers this helper with the process-wide lifecycle from the lifecycle property below, once the state
     * delegates above exist (the registration replays the process's current state at once), so
     * app-level callbacks are not tied to a single activity.
     */
    init {
        lifecycle.addObserver(this)
    }

    /**
     * Setting the delegate runs afterChange synchronously, so observers are called before the
     * activityState field holds the new value. ObservableProperty notifies on every assignment,
     * even when the new value equals the old one.
     */
    private fun updateActivityState(newState: ActivityStateData) {
        activityStateObservable = newState
        activityState = newState
    }

    override fun addActivityObserver(observer: (ActivityStateData) -> Unit) {
        activityObservers += observer
    }

    override fun addApplicationObserver(observer: (ApplicationState) -> Unit) {
        applicationObservers += observer
    }

    /**
     * Observers are notified on every call, so onAppStopped followed by onBackground delivers
     * BACKGROUND to each listener twice.
     */
    private fun updateApplicationState(newState: ApplicationState) {
        applicationStateObservable = newState
        applicationState = newState
    }

    /**
     * Fetched from ProcessLifecycleOwner on every access rather than stored in a field.
     */
    override val lifecycle: Lifecycle
        get() = ProcessLifecycleOwner.get().lifecycle

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        if (activity is MainActivity) {
            activityCreated = true
            updateActivityState(ActivityStateData(ActivityState.CREATED, activity))
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is MainActivity) {
            activityCreated = false
            updateActivityState(ActivityStateData(ActivityState.DESTROYED, activity))
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity is MainActivity) {
            activityResumed = false
            updateActivityState(ActivityStateData(ActivityState.PAUSED, activity))
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is MainActivity) {
            activityResumed = true
            updateActivityState(ActivityStateData(ActivityState.RESUMED, activity))
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    /**
     * The MainActivity bookkeeping happens first; the trace check below runs for any activity. A
     * fragment that implements TracedScreen and has no trigger takes priority, and return stops
     * the activity from also being traced. If the fragment already has a trigger, or is not a
     * TracedScreen, the activity itself is checked instead.
     */
    override fun onActivityStarted(activity: Activity) {
        if (activity is MainActivity) {
            activityStarted = true
            updateActivityState(ActivityStateData(ActivityState.STARTED, activity))
        }

        // The flag is cleared before the trace checks, so only one start per background period can
        // begin a FROM_BACKGROUND trace, even when no trace is started.
        if (fromBackground) {
            fromBackground = false

            val currentFragment = routeController.currentFragment()

            AppLogger.info("On Activity started from BACKGROUND [currentActivity:$activity, currentFragment:$currentFragment]")

            if (currentFragment is TracedScreen) {
                if (currentFragment.traceTrigger == null) {
                    currentFragment.startTrace(TraceTrigger.FROM_BACKGROUND)
                    return
                }
            }

            if (activity is TracedScreen) {
                if (activity.traceTrigger == null) {
                    activity.startTrace(TraceTrigger.FROM_BACKGROUND)
                    return
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity is MainActivity) {
            activityStarted = false
            updateActivityState(ActivityStateData(ActivityState.STOPPED, activity))
        }
    }

    /**
     * Sets the same state as onForeground, so listeners can see FOREGROUND twice if both hooks
     * run.
     */
    override fun onAppStarted() {
        applicationForeground = true
        updateApplicationState(ApplicationState.FOREGROUND)

        AppLogger.info("App just moved to FOREGROUND (launch=$launchCount) with onStart")

        AppStartedEvent().also {
            analyticsTracker.trackEvent(it, null)
        }
    }

    override fun onAppStopped() {
        applicationForeground = false
        updateApplicationState(ApplicationState.BACKGROUND)

        AppLogger.info("App just moved to BACKGROUND with onStop")

        // App is in the background
        AppStoppedEvent().also {
            analyticsTracker.trackEvent(it, null)
        }
    }

    /**
     * Besides the state change, this records per-session data: the in-memory launch counter, the
     * stored session count, the time of backgrounding, the fromBackground flag for the next
     * activity start, and the saved version.
     */
    override fun onBackground() {
        applicationForeground = false
        updateApplicationState(ApplicationState.BACKGROUND)

        // Increment the launch count
        launchCount.incrementAndGet()
        // Reads and writes the stored counter; for example, 3 becomes 4.
        userPreferences.sessionCount++

        // Store the date when the app go in background
        userPreferences.lastBackgroundDate = Date()

        fromBackground = true

        appVersionService.saveVersion()

        AppLogger.info("App just moved to BACKGROUND with onPause")
    }

    override fun onForeground() {
        applicationForeground = true
        updateApplicationState(ApplicationState.FOREGROUND)

        AppLogger.info("App just moved to FOREGROUND (launch=$launchCount) with onResume")

        // When isNewVersion is true, one specific version code sends StartupTracingEvent only if
        // the default preferences lack the "bg_startup_tracing" key. Any other version code always
        // sends it.
        if (appVersionService.isNewVersion()) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

            when (appVersionService.getVersionCode()) {
                1712566648L -> {
                    // Only sent when the startup tracing flag is not stored in the preferences
                    if (!sharedPreferences.contains("bg_startup_tracing")) {
                        analyticsTracker.trackEvent(StartupTracingEvent(), null)
                    }
                }
                else -> {
                    analyticsTracker.trackEvent(StartupTracingEvent(), null)
                }
            }
        }
    }

    /**
     * Removes the first matching entry only. Lambdas usually compare by identity, so the caller
     * must pass the same instance it added; otherwise the list stays unchanged.
     */
    override fun removeActivityObserver(observer: (ActivityStateData) -> Unit) {
        activityObservers -= observer
    }

    override fun removeApplicationObserver(observer: (ApplicationState) -> Unit) {
        applicationObservers -= observer
    }

    /**
     * Observable for the application states.
     */
    private class ApplicationStateProperty(
        initialValue: ApplicationState,
        private val helper: AppVisibilityHelperImpl
    ) : ObservableProperty<ApplicationState>(initialValue) {
        /**
         * The old value is ignored, and each application observer receives newValue in list order.
         */
        override fun afterChange(property: KProperty<*>, oldValue: ApplicationState, newValue: ApplicationState) = helper.let {
            for (observer in it.applicationObservers) {
                observer(newValue)
            }
        }
    }

    /**
     * Observable for the activity states.
     */
    private class ActivityStateProperty(
        initialValue: ActivityStateData,
        private val helper: AppVisibilityHelperImpl
    ) : ObservableProperty<ActivityStateData>(initialValue) {
        /**
         * Works like ApplicationStateProperty but for activity observers, and receives the full
         * ActivityStateData, including the activity reference.
         */
        override fun afterChange(
            property: KProperty<*>,
            oldValue: ActivityStateData,
            newValue: ActivityStateData
        ) = helper.let {
            for (observer in it.activityObservers) {
                observer(newValue)
            }
        }
    }
}
