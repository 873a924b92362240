package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.brivedex.androidapp.features.configuration.model.tabbar.TabBarItem
import com.ncapdevi.fragnav.FragNavController
import fr.torralio.cmp.CmpFragment
import fr.torralio.cmp.CmpModuleConfiguration
import fr.torralio.cmp.CmpModuleNavigator
import fr.torralio.cmp.CmpModuleScreen
import fr.torralio.configuration.ConfManager
import fr.torralio.editorial.EditorialElement
import fr.torralio.editorial.EditorialUrlContent
import fr.torralio.editorial.features.pager.EditorialConfiguration
import fr.torralio.editorial.features.pager.EditorialPagerFragment
import fr.torralio.foundation.navigation.NavigationInfo
import java.io.Serializable
import javax.inject.Inject
import javax.inject.Provider

/**
 * The home activity and its tabs' fragment stacks, shared by every RouteController and RoutingService built for
 * it: the home screen's BottomNavigationController attaches them once its tabs are set up, and detaches them when
 * the activity goes.
 */
object HomeNavigationHolder {
    var activity: FragmentActivity? = null
        private set
    var fragNavController: FragNavController? = null
        private set

    fun attach(activity: FragmentActivity, fragNavController: FragNavController) {
        this.activity = activity
        this.fragNavController = fragNavController
    }

    fun detach(activity: FragmentActivity) {
        if (this.activity !== activity) return
        this.activity = null
        fragNavController = null
    }
}

class NavigationError(private val message: String) : LmdError {
    override fun title() = "Navigation"
    override fun message() = message
    override fun extras(): Map<String, Any?> = emptyMap()
}

/**
 * The screens the app opens by route id.
 */
interface RouteConfiguration {
    /** A new screen for [routeId], its properties as arguments; null for an unknown route. */
    fun fragment(routeId: String, properties: Map<String, Any?>?): Fragment?
}

class RouteConfigurationImpl : RouteConfiguration {
    private val routes: Map<String, (Map<String, Any?>?) -> Fragment?> = mapOf(
        WebScreenFragment.ROUTE to screen(::WebScreenFragment),
        ARTICLE_ROUTE to { properties -> (properties?.get(URL) as? String)?.let(::article) },
        SettingsNavigator.SETTINGS to screen(::SettingsFragment),
        SettingsNavigator.TEXT_SIZE to screen(::TextSizeSettingsFragment),
        SettingsNavigator.AUTHENTICATION to screen(::AuthenticationFragment),
        SettingsNavigator.CHANGE_PASSWORD to screen(::ChangePasswordFragment),
        SettingsNavigator.FORGOT_PASSWORD to screen(::ForgotPasswordFragment),
        SettingsNavigator.SUBSCRIPTION to screen(::SubscriptionFragment),
        SettingsNavigator.POST_SUBSCRIPTION to screen(::PostSubscriptionFragment),
        SettingsNavigator.RESTORE_PURCHASE to screen(::RestorePurchaseFragment),
        PurchaselyFragment.ROUTE to screen(::PurchaselyFragment),
    )

    override fun fragment(routeId: String, properties: Map<String, Any?>?): Fragment? = routes[routeId]?.invoke(properties)

    /** A screen whose arguments are the route's properties. */
    private fun screen(create: () -> Fragment): (Map<String, Any?>?) -> Fragment = { properties ->
        create().apply { arguments = arguments(properties) }
    }

    private fun arguments(properties: Map<String, Any?>?) = Bundle().apply {
        properties?.forEach { (key, value) ->
            when (value) {
                is Parcelable -> putParcelable(key, value)
                is Serializable -> putSerializable(key, value)
                null -> putString(key, null)
            }
        }
    }

    /** The article at [url], in the editorial's article pager. */
    private fun article(url: String) = EditorialPagerFragment.newInstance(
        EditorialConfiguration.EditorialArticleConfiguration(listOf(EditorialElement(url, null, false, false, null, EditorialUrlContent(url))))
    )

    companion object {
        /** The route of an article, by its "url" property. */
        const val ARTICLE_ROUTE = "LmdArticle"
        const val URL = "url"
    }
}

/** The app's own web screen: the page at its "url" argument, its links opening in it. */
class WebScreenFragment : NavigationFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            webViewClient = WebViewClient()
            requireArguments().getString(URL)?.let { loadUrl(it) }
        }

    companion object {
        const val ROUTE = "LmdWebview"
        const val URL = "url"
    }
}

/**
 * Pushes the screens of the routes on the current tab of the home activity.
 */
class RouteControllerImpl(
    private val context: Context,
    private val errorBuilder: ErrorBuilder,
    private val configuration: RouteConfiguration,
    private val webviewService: WebviewService,
) : RouteController {

    override fun navigateTo(routeId: String, properties: Map<String, Any?>?) {
        val fragment = configuration.fragment(routeId, properties)
            ?: return errorBuilder.reportError(NavigationError("No screen for the route $routeId"))
        // The purchase screen shows over the whole activity, as the consent screen does.
        if (fragment is PurchaselyFragment) HomeNavigationHolder.activity?.supportFragmentManager?.beginTransaction()
            ?.add(android.R.id.content, fragment, routeId)?.commitNow()
        else HomeNavigationHolder.fragNavController?.pushFragment(fragment)
    }

    override fun currentFragment(): Fragment? = HomeNavigationHolder.fragNavController?.currentFrag

    override fun saveState(outState: Bundle) {
        HomeNavigationHolder.fragNavController?.onSaveInstanceState(outState)
    }
}

/**
 * Opens and closes the screens of the home activity: the tabs' overlays, the consent screen over the whole
 * activity, links.
 */
class NavigationServiceImpl @Inject constructor(
    private val context: Context,
    private val routeController: RouteController,
    private val cmpService: CmpService,
    private val cmpNetworkDataSource: CmpNetworkDataSource,
    private val cmpConfiguration: CmpModuleConfiguration,
    private val cmpNavigator: Provider<CmpModuleNavigator>,
) : RoutingService {

    override fun closeOverlayIfOpen(): Boolean = HomeNavigationHolder.fragNavController?.popFragment() ?: false

    /** The screen the user was on, now current again, is rebuilt for the state the result brings. */
    override fun restoreFromResult(data: Intent, properties: Map<String, Any?>?, navigationInfo: NavigationInfo) {
        val activity = HomeNavigationHolder.activity ?: return
        val fragment = routeController.currentFragment() ?: return
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
    }

    /** The route that the result's [EXTRA_ROUTE] names takes the current screen's place, with [properties]. */
    override fun replaceFromResult(data: Intent, properties: Map<String, Any?>?, navigationInfo: NavigationInfo) {
        val route = data.getStringExtra(EXTRA_ROUTE) ?: return
        closeOverlayIfOpen()
        routeController.navigateTo(route, properties)
    }

    override fun openHome() {
        HomeNavigationHolder.fragNavController?.switchTab(0)
    }

    override fun dismissRoute(routeId: String) {
        val manager = HomeNavigationHolder.activity?.supportFragmentManager ?: return
        manager.findFragmentByTag(routeId)?.let { manager.beginTransaction().remove(it).commitNow() }
    }

    override fun openCmp(cmpModuleScreen: CmpModuleScreen, navigationInfo: NavigationInfo) {
        val manager = HomeNavigationHolder.activity?.supportFragmentManager ?: return
        if (manager.findFragmentByTag(CMP_ROUTE) != null) return
        val screen = CmpFragment.newInstance(cmpModuleScreen, navigationInfo).also {
            it.cmpService = cmpService
            it.networkDataSource = cmpNetworkDataSource
            it.configuration = cmpConfiguration
            it.navigator = cmpNavigator.get()
        }
        manager.beginTransaction().add(android.R.id.content, screen, CMP_ROUTE).commitNow()
    }

    override fun openUrl(
        url: String,
        activity: FragmentActivity?,
        browserType: BrowserType,
        isOpeningExternal: Boolean,
        navigationInfo: NavigationInfo,
    ) {
        if (isOpeningExternal) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (activity != null) activity.startActivity(intent) else context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            routeController.navigateTo(WebScreenFragment.ROUTE, mapOf(WebScreenFragment.URL to url))
        }
    }

    companion object {
        const val CMP_ROUTE = "LmdCmp"

        /** The route an activity result asks to show in place of the current screen. */
        const val EXTRA_ROUTE = "activity_result_extra_route"
    }
}

/*
 * Bound by NavigationModule; no code calls a member of them yet.
 */
interface NavigationRuleController
class NavigationRuleControllerImpl @Inject constructor() : NavigationRuleController

interface NavigationHandler
class NavigationHandlerImpl(
    private val configuration: NavigationConfiguration,
    private val dispatcher: DefaultHolder,
    private val routeController: RouteController,
) : NavigationHandler

/** The editorial pager's service (the editorial part implements it). */
interface PagerService

/**
 * The bottom navigation's tabs.
 */
interface NavigationConfiguration {
    /** The configuration's tabs, in order, without those whose stream filter leaves out this user or device. */
    fun tabs(): List<TabBarItem>
}

class NavigationConfigurationImpl(
    private val context: Context,
    private val userPreferences: UserPreferences,
    private val confManager: ConfManager<Configuration>,
    private val analyticsTracker: AnalyticsTracker,
    private val streamFilterConf: StreamFilterConf,
    private val streamFilterUserConf: StreamFilterUserConf,
    private val pagerService: PagerService,
) : NavigationConfiguration {

    override fun tabs(): List<TabBarItem> =
        confManager.getConfiguration().application?.tabsConfiguration?.tabs.orEmpty().filterNotNull().filter { tab ->
            tab.parsingFilter?.let { StreamFilterHelper.filter(it, streamFilterConf, streamFilterUserConf) } ?: true
        }
}
