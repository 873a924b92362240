// PENDING placeholders until the editorial and settings branches merge (delete then).
package unnamed

import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import javax.inject.Inject

class AuthenticationFragment : Fragment() {
    val analyticsSource: AnalyticsSource? = null
    fun properties(): Map<String, Any?>? = null
}
class PrefetchManager @Inject constructor() {
    fun attach(activity: Activity, rootLayout: ConstraintLayout) = Unit
}
class ReadArticleService @Inject constructor()
class LmdEditorialAudioplayerConfiguration @Inject constructor()
class EditorialContentApplicationVarsService(val userSettingsService: UserSettingsService, val applicationVarsService: ApplicationVarsService)

@dagger.Module
class PendingModule {
    @dagger.Provides @javax.inject.Singleton
    fun schemeService(): SchemeService = object : SchemeService {
        override fun addCloseListener(listener: (Fragment) -> Unit) = Unit
        override fun removeCloseListener(listener: (Fragment) -> Unit) = Unit
    }
    @dagger.Provides fun pagerService(): PagerService = object : PagerService {}
}
