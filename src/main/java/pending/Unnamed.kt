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

@dagger.Module
class PendingModule {
    @dagger.Provides @javax.inject.Singleton
    fun schemeService(): SchemeService = object : SchemeService {
        override fun addCloseListener(listener: (Fragment) -> Unit) = Unit
        override fun removeCloseListener(listener: (Fragment) -> Unit) = Unit
    }
}
