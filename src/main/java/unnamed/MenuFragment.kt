/*
 * Builds the menu tab's views in code instead of from a layout. The search field's edits go to the
 * injected MenuViewModel. The view model's searchState then decides which URL the web page loads.
 * The settings button opens the settings route through the RouteController.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.brivedex.androidapp.R
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.brivedex.androidapp.features.configuration.model.tabbar.MenuTabBarItem
import com.brivedex.androidapp.features.menu.MenuFragmentModule
import com.brivedex.androidapp.features.menu.MenuViewModel
import fr.torralio.configuration.ConfManager
import javax.inject.Inject

/**
 * The menu tab: its search field, the entry to the settings, and the web page at the item's content URL, which
 * shows the results of the search once the search has run.
 */
class MenuFragment : Fragment() {

    @Inject
    lateinit var viewModel: MenuViewModel

    @Inject
    lateinit var routeController: RouteController

    @Inject
    lateinit var confManager: ConfManager<Configuration>

    /**
     * The lateinit fields are injected here, before onCreateView reads them. The appComponent is
     * asserted non-null, so a missing component throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (requireContext().applicationContext as ComponentHolder).appComponent!!
            .menuFragmentComponent(MenuFragmentModule(this)).inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("DEPRECATION")
        val contentUrl = requireArguments().getParcelable<MenuTabBarItem>(ITEM)!!.contentUrl
        val search = confManager.getConfiguration().application?.search
        val searchField = EditText(requireContext()).apply {
            hint = search?.placeholderIdle
            // The hint switches between the active and idle placeholders on focus. A search with
            // no placeholders leaves no hint.
            setOnFocusChangeListener { _, focused -> hint = if (focused) search?.placeholderActive else search?.placeholderIdle }
            // Each edit, including a cleared field, sends the current text with false. The page
            // only changes through the searchState observer below.
            doAfterTextChanged { viewModel.search(it?.toString(), false) }
        }
        val settings = Button(requireContext()).apply {
            setText(R.string.menu_settings)
            setOnClickListener { routeController.navigateTo(SETTINGS_ROUTE, null) }
        }
        val page = WebView(requireContext()).apply { webViewClient = WebViewClient() }
        viewModel.searchState.observe(viewLifecycleOwner) { state ->
            val url = when (state) {
                is SearchState.Query -> contentUrl?.let { Uri.parse(it).buildUpon().appendQueryParameter(QUERY, state.query).toString() }
                else -> contentUrl
            }
            // Nothing loads when the URL matches the page's current one, or when there is no
            // content URL.
            if (url != null && url != page.url) page.loadUrl(url)
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(searchField)
            addView(settings)
            // A zero height with weight 1 gives the page all the space left below the field and
            // the button.
            addView(page, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    companion object {
        /** The route of the settings screen. */
        const val SETTINGS_ROUTE = SettingsNavigator.SETTINGS
        /** The parameter of the content URL that carries the searched text. */
        const val QUERY = "q"
        private const val ITEM = "tab_bar_item"

        fun newInstance(item: MenuTabBarItem) = MenuFragment().apply { arguments = bundleOf(ITEM to item) }
    }
}
