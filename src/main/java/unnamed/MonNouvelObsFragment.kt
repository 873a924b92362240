/*
 * Builds the account tab in code. The tab item from the arguments goes into the injection module.
 * Each userState value from the view model rebuilds the tab's content.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brivedex.androidapp.R
import com.brivedex.androidapp.features.brivedex.MonBriveDexFragmentModule
import com.brivedex.androidapp.features.brivedex.MonBriveDexViewModel
import com.brivedex.androidapp.features.brivedex.ui.MonBriveDexNoAccountView
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerTabBarItem
import javax.inject.Inject

/**
 * The account tab: for an anonymous user, the way to log in or create an account, which open the authentication
 * screen; for a logged-in user, their account and whether it is subscribed.
 */
class MonNouvelObsFragment : Fragment(), MonBriveDexNoAccountView.NoAccountListener {

    @Inject
    lateinit var viewModel: MonBriveDexViewModel

    @Inject
    lateinit var routeController: RouteController

    override fun onCreate(savedInstanceState: Bundle?) {
        // The item is asserted non-null, so the fragment must be made through newInstance.
        // Injection runs before super.onCreate.
        @Suppress("DEPRECATION")
        val item = requireArguments().getParcelable<PagerTabBarItem>(ITEM)!!
        (requireContext().applicationContext as ComponentHolder).appComponent!!
            .monBriveDexFragmentComponent(MonBriveDexFragmentModule(this, item)).inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The observer is tied to the view's lifecycle, so updates stop when the view is
        // destroyed.
        viewModel.userState.observe(viewLifecycleOwner) { user -> show(view as FrameLayout, user) }
    }

    private fun show(container: FrameLayout, user: UserInfo) {
        // The old content is cleared first, so repeated updates never stack views.
        container.removeAllViews()
        if (user.isAnonymous()) {
            container.addView(MonBriveDexNoAccountView(requireContext()).also { it.listener = this })
        } else {
            val state = if (user.isSubscribed()) R.string.account_subscribed else R.string.account_not_subscribed
            // The chosen string is formatted with the user's email. A missing email reads as an
            // empty string.
            container.addView(TextView(requireContext()).apply { text = getString(state, user.email.orEmpty()) })
        }
    }

    /**
     * Login and account creation both open the same authentication route.
     */
    override fun onLoginClick() = routeController.navigateTo(AUTHENTICATION_ROUTE, null)

    override fun onCreateAccountClick() = routeController.navigateTo(AUTHENTICATION_ROUTE, null)

    companion object {
        /** The route of the authentication screen, where the user logs in or creates an account. */
        const val AUTHENTICATION_ROUTE = SettingsNavigator.AUTHENTICATION
        private const val ITEM = "tab_bar_item"

        fun newInstance(item: PagerTabBarItem) = MonNouvelObsFragment().apply { arguments = bundleOf(ITEM to item) }
    }
}
