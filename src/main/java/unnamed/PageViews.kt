package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.brivedex.androidapp.application.helper.AppLaunchSourceManager
import com.brivedex.androidapp.analytics.source.ScreenSource
import fr.torralio.foundation.visibility.AppVisibilityHelper

/**
 * How the app was opened this time, for the screens that report it.
 */
interface AppLaunchInfoHelper {
    val launchSource: AppLaunchSource?
}

class AppLaunchInfoHelperImpl(private val appLaunchSourceManager: AppLaunchSourceManager) : AppLaunchInfoHelper {
    override val launchSource: AppLaunchSource? get() = appLaunchSourceManager.launchSource
}

/** What a page view reports of the page. */
open class AnalyticsTrackingData(val params: Map<String, Any?>)

/** A page seen by the user, with where the user came from. */
class AnalyticsTrackingEvent(val data: AnalyticsTrackingData, val source: AnalyticsSource) : AnalyticsEvent("page_view") {
    override fun getEventParams(provider: String): Map<String, Any?> = data.params + ("source" to source.value)
}

/**
 * The view model of a screen that reports its page views: each time its fragment is resumed while the app
 * is in the foreground, with the source the screen was opened from.
 */
abstract class BaseViewModel(
    private val analytics: AnalyticsTracker,
    private val appLaunchInfoHelper: AppLaunchInfoHelper,
    private val appVisibilityHelper: AppVisibilityHelper,
    fragment: Fragment
) : ViewModel() {

    /** The screen's fragment until it is destroyed: a view model kept across a configuration change lets it go. */
    private var fragment: Fragment? = fragment

    private val pageViewObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            if (appVisibilityHelper.applicationForeground || appVisibilityHelper.activityResumed) trackPageView(currentSource())
        }

        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            this@BaseViewModel.fragment = null
        }
    }

    init {
        fragment.lifecycle.addObserver(pageViewObserver)
    }

    /** The screen the user came from: the one handed to this screen, else the way the app was opened. */
    private fun currentSource(): AnalyticsSource {
        (fragment as? TracedScreen)?.pendingSource?.let { return it }
        val screen = when (appLaunchInfoHelper.launchSource) {
            is PushSource, is PushSourceWithUri, is DeeplinkSource, is UniversalLinkSource -> ScreenSource.ARTICLE
            else -> ScreenSource.TAB_HOME
        }
        return AnalyticsSource(screen)
    }

    open fun trackPageView(analyticsSource: AnalyticsSource) {}

    fun track(event: AnalyticsTrackingEvent) = analytics.trackEvent(event, event.source)

    override fun onCleared() {
        fragment?.lifecycle?.removeObserver(pageViewObserver)
    }
}
