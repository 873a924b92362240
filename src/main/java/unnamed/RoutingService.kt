package unnamed

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import fr.torralio.cmp.CmpModuleScreen
import fr.torralio.foundation.navigation.NavigationInfo

/** Where a link opens: in the app's own browser. */
enum class BrowserType { INTERNAL_BROWSER }

/** A screen that the navigation opens under a route and dismisses by it. */
abstract class NavigationFragment : Fragment()

/**
 * Opens and closes the app's screens on the home activity: overlays, the home, the consent screen,
 * links, and the screens an activity result brings back.
 */
interface RoutingService {
    /** Closes the open overlay; false when none is open. */
    fun closeOverlayIfOpen(): Boolean

    /** Shows again, from an activity result, the screen the user was on. */
    fun restoreFromResult(data: Intent, properties: Map<String, Any?>?, navigationInfo: NavigationInfo)

    /** Replaces the current screen with the one an activity result names. */
    fun replaceFromResult(data: Intent, properties: Map<String, Any?>?, navigationInfo: NavigationInfo)

    fun openHome()

    fun dismissRoute(routeId: String)

    /** Shows the consent screen of [cmpModuleScreen] under the route "LmdCmp". */
    fun openCmp(cmpModuleScreen: CmpModuleScreen, navigationInfo: NavigationInfo)

    fun openUrl(
        url: String,
        activity: FragmentActivity?,
        browserType: BrowserType,
        isOpeningExternal: Boolean,
        navigationInfo: NavigationInfo,
    )
}
