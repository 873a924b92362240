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
    /** Closes [fragment]'s screen and tells the listeners. */
    fun close(fragment: Fragment)
}

/** The app's scheme service, one for the process: the opening workflow hears the screens that close through it. */
@dagger.Module
class SchemeServiceBindings {
    @dagger.Provides
    @javax.inject.Singleton
    fun provideSchemeService(settingsNavigationConfiguration: SettingsNavigationConfiguration): SchemeService =
        SchemeServiceImpl(settingsNavigationConfiguration)
}

/**
 * The settings screens' scheme service: they close through the settings navigation, and its listeners hear which
 * screen closed.
 */
class SchemeServiceImpl(private val settingsNavigationConfiguration: SettingsNavigationConfiguration) : SchemeService {
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<(Fragment) -> Unit>()

    override fun addCloseListener(listener: (Fragment) -> Unit) {
        listeners += listener
    }

    override fun removeCloseListener(listener: (Fragment) -> Unit) {
        listeners -= listener
    }

    override fun close(fragment: Fragment) {
        settingsNavigationConfiguration.close()
        listeners.forEach { it(fragment) }
    }
}

/**
 * The ad home of the ad service, which is not rebuilt: no ad is ever enabled, and no ad screen shows.
 */
class SmartAdAdvertisingHelper @Inject constructor() {
    var isSmartAdVisible = false

    fun isEnabled() = false
}
