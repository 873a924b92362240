// PENDING placeholders until the editorial, settings and hometabs branches merge (delete then).
package unnamed

import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.brivedex.androidapp.features.configuration.model.tabbar.MenuTabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerTabBarItem
import javax.inject.Inject

class MonNouvelObsFragment : Fragment() {
    companion object { fun newInstance(item: PagerTabBarItem) = MonNouvelObsFragment() }
}
class MenuFragment : Fragment() {
    companion object { fun newInstance(item: MenuTabBarItem) = MenuFragment() }
}
class AuthenticationFragment : Fragment() {
    val analyticsSource: AnalyticsSource? = null
    fun properties(): Map<String, Any?>? = null
}

@dagger.Module
class PendingModule {
    @dagger.Provides @javax.inject.Singleton
    fun schemeService(): SchemeService = object : SchemeService {
        override fun addCloseListener(listener: (Fragment) -> Unit) = Unit
        override fun removeCloseListener(listener: (Fragment) -> Unit) = Unit
    }
}
