package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.brivedex.androidapp.R
import com.brivedex.androidapp.analytics.source.ScreenSource
import com.google.android.material.color.MaterialColors
import fr.torralio.fenteno.di.FentenoComponent
import fr.torralio.foundation.visibility.AppVisibilityHelper
import io.fenteno.ext.Fenteno
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.models.PLYPlan
import java.lang.ref.WeakReference
import javax.inject.Inject

/*
 * The purchase screens, over the purchase-screen SDK (io.fenteno).
 */

/** The purchase SDK's settings; no caller reads one yet. */
interface PurchaselyConfiguration

class PurchaselyConfigurationImpl @Inject constructor() : PurchaselyConfiguration

/** The purchase screens' settings; no caller reads one yet. */
interface PurchaselyModuleConfiguration

class PurchaselyModuleConfigurationImpl @Inject constructor() : PurchaselyModuleConfiguration

/** The purchase screens, as the app sees them. */
interface PurchaselyService

/** The purchase screens, as they and the home screen see them: the open screen, its back press and its end. */
interface InternalPurchaselyService : PurchaselyService {
    /** Closes the purchase screen if one is open: true when it did. */
    fun handleBack(): Boolean
    fun onScreenShown(screen: PurchaselyFragment)
    fun onScreenHidden(screen: PurchaselyFragment)
    /** The purchase screen ended: a purchase is told to the transaction observer, and the screen closes. */
    fun onPurchaseResult(result: PLYProductViewResult, plan: PLYPlan?)
}

class InternalPurchaselyServiceImpl(
    context: Context,
    configuration: PurchaselyConfiguration,
    sessionService: DefaultHolder,
    userInfoService: UserInfoService,
    private val transactionObserver: InternalTransactionObserver,
    subscriptionService: SubscriptionService,
    analyticsService: AnalyticsTracker,
    errorBuilder: ErrorBuilder,
) : InternalPurchaselyService {

    private var screen: WeakReference<PurchaselyFragment>? = null

    override fun handleBack(): Boolean {
        val open = screen?.get()?.takeIf { it.isAdded } ?: return false
        close(open)
        return true
    }

    override fun onScreenShown(screen: PurchaselyFragment) {
        this.screen = WeakReference(screen)
    }

    override fun onScreenHidden(screen: PurchaselyFragment) {
        if (this.screen?.get() === screen) this.screen = null
    }

    override fun onPurchaseResult(result: PLYProductViewResult, plan: PLYPlan?) {
        if (result == PLYProductViewResult.PURCHASED) transactionObserver.onPurchase(plan?.id)
        screen?.get()?.takeIf { it.isAdded }?.let(::close)
    }

    private fun close(screen: PurchaselyFragment) = screen.parentFragmentManager.beginTransaction().remove(screen).commitNow()
}

/** The purchase screen: the SDK's presentation, until it ends or back is pressed. */
class PurchaselyFragment : Fragment() {

    @Inject
    lateinit var internalFentenoService: InternalPurchaselyService

    @Inject
    lateinit var viewModel: PurchaselyViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        FentenoComponent.create(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            id = R.id.fragmentContainer
            // Over the whole activity: it hides the screens under it and takes the touches meant for them.
            setBackgroundColor(MaterialColors.getColor(this, android.R.attr.colorBackground))
            isClickable = true
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val presentation = Fenteno.presentationFragment(
                requireArguments().getString(PRESENTATION_ID), requireArguments().getString(CONTENT_ID),
                internalFentenoService::onPurchaseResult,
            )
            childFragmentManager.beginTransaction().replace(R.id.fragmentContainer, presentation).commit()
        }
        internalFentenoService.onScreenShown(this)
    }

    override fun onDestroyView() {
        internalFentenoService.onScreenHidden(this)
        super.onDestroyView()
    }

    companion object {
        /** The route of the purchase screen, its properties "presentationId" and "contentId". */
        const val ROUTE = "LmdPurchase"
        private const val PRESENTATION_ID = "presentationId"
        private const val CONTENT_ID = "contentId"

        fun newInstance(presentationId: String?, contentId: String?) = PurchaselyFragment().apply {
            arguments = Bundle().apply {
                putString(PRESENTATION_ID, presentationId)
                putString(CONTENT_ID, contentId)
            }
        }
    }
}

/** The purchase screen's page views. */
class PurchaselyViewModel(
    analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    fragment: PurchaselyFragment,
) : BaseViewModel(analytics, appLaunchInfoHelper, appVisibilityHelper, fragment) {

    override fun trackPageView(analyticsSource: AnalyticsSource) =
        track(AnalyticsTrackingEvent(AnalyticsTrackingData(mapOf("screen" to ScreenSource.SUBSCRIPTION.name.lowercase())), analyticsSource))
}
