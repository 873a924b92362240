/*
 * Shows a consent page in a web view and sends the answer back into the app. newInstance stores
 * the screen and navigation info in the arguments, and the getters read them back on each use.
 * onCreateView already uses the injected configuration. onViewCreated fetches the page's content
 * on the IO dispatcher, then loads it or closes the screen. Calls from the page come through the
 * bridge and move onto a main-thread scope that onDestroy cancels, so nothing they start runs
 * after the fragment is destroyed.
 */
package fr.torralio.cmp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import fr.torralio.foundation.navigation.NavigationInfo
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CmpContent
import unnamed.CmpNetworkDataSource
import unnamed.CmpService
import unnamed.ConsentUpdateEvent
import unnamed.NavigationFragment

/**
 * The consent screen: a web view showing the consent page of its screen, fetched from the
 * configuration's content URL. The page answers through the JavaScript interface that
 * [CmpModuleConfiguration.webViewJSInterfaceName] names: `consent(accepted)` keeps the answer and
 * closes the screen, `openUrl(url)` opens a link. Its fields are filled by whoever opens it.
 */
class CmpFragment : NavigationFragment() {

    @Inject
    lateinit var cmpService: CmpService

    @Inject
    lateinit var networkDataSource: CmpNetworkDataSource

    @Inject
    lateinit var configuration: CmpModuleConfiguration

    @Inject
    lateinit var navigator: CmpModuleNavigator

    private val scope = MainScope()

    /**
     * Looked up from the arguments on each read. first throws when the stored value matches no
     * entry, and requireArguments throws when there are no arguments.
     */
    private val screen: CmpModuleScreen
        get() = CmpModuleScreen.entries.first { it.rawValue == requireArguments().getString(SCREEN) }

    /**
     * Rebuilt on each read; a missing key gives null for that part.
     */
    private val navigationInfo: NavigationInfo
        get() = requireArguments().let { NavigationInfo(it.getString(ROUTE), it.getString(SOURCE), it.getString(ORIGIN)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            // Scripts must run for the page to call the bridge at all.
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                // Every request the page makes goes to the configuration first; a null answer lets
                // the web view load the resource itself.
                override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
                    configuration.handleWebResource(view.context, request.url, null)
            }
            // The interface reaches the page on its next load, so it is added here, before
            // onViewCreated loads the content.
            addJavascriptInterface(JavascriptBridge(), configuration.webViewJSInterfaceName)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        scope.launch {
            val content = withContext(Dispatchers.IO) { networkDataSource.getContent(screen) }
            // With no content there is no page to show, so the screen closes instead of staying
            // blank.
            if (content == null) {
                navigator.dismissCmp(activity, this@CmpFragment)
            } else {
                (view as WebView).loadDataWithBaseURL(configuration.webViewBaseUrl, page(content), "text/html", "UTF-8", null)
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Example: with the classes "night" and "large", the body sits inside <html class="night
     * large">, so the page's styles can follow both settings.
     */
    private fun page(content: CmpContent) =
        "<html class=\"${configuration.webviewNightModeToClassName} ${configuration.textSizeClazz}\"><body>${content.html}</body></html>"

    /** What the consent page calls; the web view calls it off the main thread. */
    inner class JavascriptBridge {
        @JavascriptInterface
        fun consent(accepted: Boolean) {
            // The web view calls this on its own thread, so the work moves to the main scope. The
            // answer is saved before it is tracked, and the screen closes last.
            scope.launch {
                cmpService.saveConsent(screen, accepted)
                configuration.trackEvent(ConsentUpdateEvent(accepted), configuration.mapToSource(navigationInfo))
                navigator.dismissCmp(activity, this@CmpFragment)
            }
        }

        @JavascriptInterface
        fun openUrl(url: String) {
            // Also moved to the main scope, for the same reason as consent.
            scope.launch { navigator.openUrl(activity, url, navigationInfo) }
        }
    }

    companion object {
        private const val SCREEN = "cmp_screen"
        private const val ROUTE = "cmp_route"
        private const val SOURCE = "cmp_source"
        private const val ORIGIN = "cmp_origin"

        /**
         * The screen is stored as its rawValue, which the screen getter maps back to the entry.
         */
        fun newInstance(screen: CmpModuleScreen, navigationInfo: NavigationInfo) = CmpFragment().apply {
            arguments = Bundle().apply {
                putString(SCREEN, screen.rawValue)
                putString(ROUTE, navigationInfo.route)
                putString(SOURCE, navigationInfo.source)
                putString(ORIGIN, navigationInfo.origin)
            }
        }
    }
}
