package unnamed

import androidx.fragment.app.Fragment
import com.brivedex.androidapp.features.configuration.model.tabbar.WebTabBarItem
import fr.torralio.foundation.visibility.AppVisibilityHelper

/** A tab's page view: the analytics data its configuration gives. */
class PagerTabBarItemAnalytics(analyticsData: Map<String, Any?>?) : AnalyticsTrackingData(analyticsData.orEmpty())

/** The account tab's page view when it asks the user to log in or create an account. */
class MonNouvelObsAnalyticsData : AnalyticsTrackingData(mapOf("page" to "no_account"))

/** The menu's search: nothing asked yet, an emptied field, or the text to search. */
sealed class SearchState {
    object Idle : SearchState()
    object Empty : SearchState()
    data class Query(val query: String) : SearchState()
}

/**
 * The web tab: the page at the item's content URL, and the tab's page views.
 */
class TabWebViewViewModel(
    private val tabBarItem: WebTabBarItem,
    private val userInfoService: UserInfoService,
    analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    fragment: Fragment,
) : BaseViewModel(analytics, appLaunchInfoHelper, appVisibilityHelper, fragment) {

    val contentUrl: String? get() = tabBarItem.contentUrl

    override fun trackPageView(analyticsSource: AnalyticsSource) {
        track(AnalyticsTrackingEvent(PagerTabBarItemAnalytics(tabBarItem.analyticsData), analyticsSource))
    }
}
