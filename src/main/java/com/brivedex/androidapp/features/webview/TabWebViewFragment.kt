/*
 * Shows one web tab as a WebView that loads the URL held by its view model, and hands every
 * navigation to the routing service instead of loading it in place. The tab item travels in the
 * fragment arguments. onCreate reads it back and gets the view model and routing service through a
 * subcomponent before any view is built.
 */
package com.brivedex.androidapp.features.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brivedex.androidapp.analytics.source.ScreenSource
import com.brivedex.androidapp.features.configuration.model.tabbar.WebTabBarItem
import dagger.Subcomponent
import fr.torralio.foundation.navigation.NavigationInfo
import javax.inject.Inject
import unnamed.BrowserType
import unnamed.ComponentHolder
import unnamed.RoutingService
import unnamed.TabWebViewViewModel

/**
 * Dagger subcomponent for one web tab, built from a module that is given the fragment and its
 * item.
 */
@Subcomponent(modules = [TabWebViewFragmentModule::class])
interface TabWebViewFragmentComponent {
    fun inject(fragment: TabWebViewFragment)
}

/**
 * The web tab: the page at its item's content URL. The links of the page open through the routing service, in the
 * app's browser over the tab.
 */
class TabWebViewFragment : Fragment() {

    @Inject
    lateinit var viewModel: TabWebViewViewModel

    @Inject
    lateinit var routingService: RoutingService

    /**
     * Injection runs before super.onCreate, so both injected fields are set for every later
     * callback. The item must be in the arguments, or the !! throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        val item = requireArguments().getParcelable<WebTabBarItem>(ITEM)!!
        (requireContext().applicationContext as ComponentHolder).appComponent!!
            .tabWebViewFragmentComponent(TabWebViewFragmentModule(this, item)).inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            webViewClient = object : WebViewClient() {
                // Each navigation the page starts goes to the routing service as an
                // internal-browser open tagged with the tab-webview source. Returning true keeps
                // the WebView on its first page.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    routingService.openUrl(
                        request.url.toString(), activity, BrowserType.INTERNAL_BROWSER, false,
                        NavigationInfo(null, ScreenSource.TAB_WEBVIEW.name.lowercase(), null),
                    )
                    return true
                }
            }
            // A null content URL leaves the WebView blank.
            viewModel.contentUrl?.let { loadUrl(it) }
        }

    companion object {
        private const val ITEM = "tab_bar_item"

        fun newInstance(item: WebTabBarItem) = TabWebViewFragment().apply { arguments = bundleOf(ITEM to item) }
    }
}
