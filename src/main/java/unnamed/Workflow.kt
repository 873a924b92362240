package unnamed

import androidx.fragment.app.Fragment
import javax.inject.Inject

/** Whether the app was last seen in the foreground or the background. */
enum class VisibilityState { FOREGROUND, BACKGROUND }

/**
 * The editorial module's handling of the app's screens: who hears a screen being closed.
 */
interface SchemeService {
    fun addCloseListener(listener: (Fragment) -> Unit)
    fun removeCloseListener(listener: (Fragment) -> Unit)
}

/**
 * The ad home of the ad service, which is not rebuilt: no ad is ever enabled, and no ad screen shows.
 */
class SmartAdAdvertisingHelper @Inject constructor() {
    var isSmartAdVisible = false

    fun isEnabled() = false
}
