package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Shows the app's screens by route id, and tells which one is shown.
 */
interface RouteController {
    fun navigateTo(routeId: String, properties: Map<String, Any?>?)
    fun currentFragment(): Fragment?
    fun saveState(outState: Bundle)
}
