package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.brivedex.androidapp.di.component.AppComponent
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.brivedex.androidapp.features.configuration.model.tabbar.MenuTabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerTabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.TabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.TabType
import com.brivedex.androidapp.features.configuration.model.tabbar.WebTabBarItem
import com.brivedex.androidapp.features.home.MainActivity
import com.brivedex.androidapp.features.magazine.KioskFragment
import com.brivedex.androidapp.features.pager.TabPagerFragment
import com.brivedex.androidapp.features.webview.TabWebViewFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ncapdevi.fragnav.FragNavController
import fr.torralio.cmp.CmpModuleConfiguration
import fr.torralio.configuration.ConfManager
import javax.inject.Inject
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/** The home activity's component: the app's one component, which its Application holds. */
object ComponentFactory {
    fun create(activity: Activity): AppComponent = (activity.application as ComponentHolder).appComponent!!
}

/** The host of the screens, which opens a route for them. */
interface NavigationCallbacks {
    fun navigateTo(fragmentId: String, properties: Map<String, Any?>?)
}

/** The host of the editorial pager, which lets a screen stop and resume its swipes. */
interface ActivityHost {
    fun enablePagerSwipe()
    fun disablePagerSwipe()
}

/** A screen that handles back itself; true when it did. */
interface BackInterceptor {
    fun handleBackPress(): Boolean
}

/** A screen that tells the analytics source of what it shows. */
interface AnalyticsSourceProvider {
    fun analyticsSource(): AnalyticsSource?
}

/**
 * Builds the bottom tabs from the configuration's tabs and keeps one fragment stack per tab. A tab left for
 * longer than the configuration's `selected_tab_timeout` (seconds) gives way to the first tab on return.
 */
class BottomNavigationController @Inject constructor(
    private val navigationConfiguration: NavigationConfiguration,
    private val confManager: ConfManager<Configuration>,
) {
    private var activity: FragmentActivity? = null
    private var fragNavController: FragNavController? = null
    private var bottomNavigationView: BottomNavigationView? = null
    private var stoppedAt: Long? = null

    fun setup(
        activity: FragmentActivity,
        fragNavController: FragNavController,
        bottomNavigationView: BottomNavigationView,
        savedInstanceState: Bundle?,
        onReady: () -> Unit,
    ) {
        this.activity = activity
        this.fragNavController = fragNavController
        this.bottomNavigationView = bottomNavigationView
        val tabs = navigationConfiguration.tabs().filter { it.type != null }
        bottomNavigationView.menu.clear()
        tabs.forEachIndexed { index, tab ->
            val item = bottomNavigationView.menu.add(0, index, index, tab.tabTitle ?: tab.id)
            tab.tabIcon?.embeddedImage(activity)?.let(item::setIcon)
        }
        fragNavController.rootFragments = tabs.map(::tabFragment)
        fragNavController.initialize(0, savedInstanceState)
        HomeNavigationHolder.attach(activity, fragNavController)
        bottomNavigationView.selectedItemId = fragNavController.currentStackIndex
        bottomNavigationView.setOnItemSelectedListener { item ->
            fragNavController.switchTab(item.itemId)
            true
        }
        onReady()
    }

    private fun tabFragment(tab: TabBarItem): Fragment = when (tab.type!!) {
        TabType.WEB_VIEW -> TabWebViewFragment.newInstance(tab as WebTabBarItem)
        TabType.PAGER -> TabPagerFragment.newInstance(tab as PagerTabBarItem)
        TabType.MON_NOUVEL_OBS -> MonNouvelObsFragment.newInstance(tab as PagerTabBarItem)
        TabType.SETTINGS -> MenuFragment.newInstance(tab as MenuTabBarItem)
        TabType.KIOSK -> KioskFragment.newInstance(tab)
    }

    fun destroy() {
        activity?.let(HomeNavigationHolder::detach)
        activity = null
        fragNavController = null
        bottomNavigationView = null
    }

    /** An intent brings the user back to the root of the tab, where the intent's screen opens. */
    fun onNewIntent() {
        while (fragNavController?.popFragment() == true) Unit
    }

    fun pause() = Unit

    /** Shows as selected the tab that the routes may have switched to meanwhile. */
    fun onResume() {
        val index = fragNavController?.currentStackIndex ?: return
        if (bottomNavigationView?.selectedItemId != index) bottomNavigationView?.selectedItemId = index
    }

    fun onStart() {
        val since = stoppedAt ?: return
        stoppedAt = null
        val timeout = confManager.getConfiguration().application?.selectedTabTimeout ?: return
        if (SystemClock.elapsedRealtime() - since >= timeout * 1000L) bottomNavigationView?.selectedItemId = 0
    }

    fun onStop() {
        stoppedAt = SystemClock.elapsedRealtime()
    }
}

/** The settings the home screen applies at start. */
class SettingsStore(
    val defaultStorageService: DefaultStorageService,
    val settingsConfig: AecSettingsConfiguration,
    val scopeProvider: DefaultHolder,
)

/** The services that the content screens use, made ready at start. */
class StartupDependencies(
    val webviewService: WebviewService,
    val editorialContentAppVarsService: EditorialContentApplicationVarsService,
    val audioPlayerConfiguration: LmdEditorialAudioplayerConfiguration,
    val readArticleService: ReadArticleService,
    val favoritesService: FavoritesService,
    val newslettersService: NewslettersService,
    val cmpConfiguration: CmpModuleConfiguration,
    val userSettingsService: UserSettingsService,
)

/**
 * Starts the home screen's work for each intent it gets: at launch the configuration's refresh, then for a link
 * the screen it names — a link in the app's scheme names a route by its host, with its query parameters as the
 * route's properties; a web link (universal link, push link) opens as an article where the configuration's
 * article links match it, else in the app's web screen.
 */
class StartupCoordinator(
    private val configManager: ConfManager<Configuration>,
    private val configService: ConfRepository<Configuration>,
    private val appDataService: AppService,
    private val magazineService: MagazineService,
    private val userInfoService: UserInfoService,
    private val settingsStore: SettingsStore,
    private val prefetchManager: PrefetchManager,
    private val cacheManager: okhttp3.Cache,
    private val scopeProvider: DefaultHolder,
    private val deps: StartupDependencies,
) {
    suspend fun processIntent(activity: Activity, intent: Intent, isLaunch: Boolean) {
        if (isLaunch) withContext(scopeProvider.io) { configManager.refresh() }
        val link = intent.data?.takeIf { intent.action == Intent.ACTION_VIEW }
            ?: intent.getStringExtra(LaunchSourceConstants.PUSH_URI_EXTRA)?.let(android.net.Uri::parse)
            ?: return
        val navigation = activity as? NavigationCallbacks ?: return
        val route = if (link.scheme == "http" || link.scheme == "https") {
            val articles = configManager.getConfiguration().application?.universalLinks?.articleRegexNamed?.let(RegexFactory::createRegex)
            (if (articles?.containsMatchIn(link.toString()) == true) RouteConfigurationImpl.ARTICLE_ROUTE else WebScreenFragment.ROUTE)
                .also { navigation.navigateTo(it, mapOf(WebScreenFragment.URL to link.toString())) }
        } else {
            (link.host ?: return).also { route -> navigation.navigateTo(route, link.queryParameterNames.associateWith { link.getQueryParameter(it) }) }
        }
        // An article opened from a push runs the rule check that the push open deferred, once the main thread's queued
        // work has run: the resume's workflow, which defers it, may still wait there when the refresh returns first.
        if (route == RouteConfigurationImpl.ARTICLE_ROUTE && intent.hasExtra(LaunchSourceConstants.PUSH_MESSAGE_ID_EXTRA)) {
            yield()
            (activity as? MainActivity)?.appWorkflowManager?.checkRulesOnArticleOpenFromPush()
        }
    }
}

/** The page views of the home screen's tabs, kept with the configuration they come from. */
class PageTracker(val storageProvider: DefaultStorageService, val configurationProvider: ConfRepository<Configuration>)

/** The banners over the home screen. */
class BannerManager(val context: Context, val contentRepository: SavedInstanceDataProvider, val errorBuilder: ErrorBuilder)

/** The home screen's preferences. */
class PreferencesStore @Inject constructor()
