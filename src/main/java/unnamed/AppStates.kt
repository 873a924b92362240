package unnamed

import android.app.Activity

enum class ActivityState { CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

data class ActivityStateData(val state: ActivityState, val activity: Activity?)

enum class ApplicationState { FOREGROUND, BACKGROUND }

/** What started a screen's trace. */
enum class TraceTrigger { FROM_BACKGROUND }

/**
 * A screen that reports where the user came from and traces its display.
 */
interface TracedScreen {
    var pendingSource: AnalyticsSource?
    val traceTrigger: TraceTrigger? get() = null
    fun startTrace(trigger: TraceTrigger) {}
}
