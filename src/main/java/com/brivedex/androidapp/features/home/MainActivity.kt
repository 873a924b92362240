/*
 * Hosts the app's main screen: it builds its collaborators from a component created in onCreate,
 * inflates the layout and hands the bottom navigation to a FragNavController. Every incoming
 * intent, at launch or through onNewIntent, first passes through handleIntent, which sets the
 * managers' active flags from the launch source, and is then processed by the startup coordinator
 * in a coroutine. Back presses, activity results and lifecycle callbacks go to the current
 * fragment (looked up through routeController), the routing service and the bottom navigation
 * controller. An analytics source taken from an activity result is held in pendingSource until the
 * next onStart hands it to the current fragment.
 */
package com.brivedex.androidapp.features.home

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.PersistableBundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.brivedex.androidapp.R
import com.brivedex.androidapp.analytics.providers.appsflyer.AppsFlyerService
import com.brivedex.androidapp.application.helper.AppLaunchSourceManager
import com.brivedex.androidapp.application.services.AppWorkflowManager
import fr.torralio.editorial.features.pager.PagerFragment
import fr.torralio.foundation.navigation.NavigationInfo
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ActivityHost
import unnamed.AnalyticsSource
import unnamed.AnalyticsSourceMapper
import unnamed.AnalyticsSourceProvider
import unnamed.AnalyticsTracker
import unnamed.AuthenticationFragment
import unnamed.BackInterceptor
import unnamed.BannerManager
import unnamed.BottomNavigationController
import unnamed.CmpDisplayHelper
import unnamed.ComponentFactory
import unnamed.DeeplinkSource
import unnamed.EditorialContentApplicationVarsService
import unnamed.ErrorBuilder
import unnamed.FavoritesSyncManager
import com.ncapdevi.fragnav.FragNavController
import unnamed.InternalPurchaselyService
import unnamed.MagazineService
import unnamed.MessagingHelper
import unnamed.NavigationCallbacks
import unnamed.NotificationPermissionEvent
import unnamed.PageTracker
import unnamed.PreferencesStore
import unnamed.PrefetchManager
import unnamed.PushSource
import unnamed.PushSourceWithUri
import unnamed.ReceiptCheckManager
import unnamed.RouteController
import unnamed.RoutingService
import unnamed.SettingsStore
import unnamed.SilentLoginManager
import unnamed.StartupCoordinator
import unnamed.StartupDependencies
import unnamed.ThemeMode
import unnamed.TracedScreen
import unnamed.UniversalLinkSource
import unnamed.UserSettingsService

class MainActivity : AppCompatActivity(), TracedScreen, NavigationCallbacks, ActivityHost {

    @Inject lateinit var pageTracker: PageTracker
    @Inject lateinit var preferencesStore: PreferencesStore
    /**
     * Set only by onActivityResult, and only when empty. onStart passes it to the current fragment
     * and then clears it, so at most one source is waiting at a time.
     */
    override var pendingSource: AnalyticsSource? = null
    @Inject lateinit var routeController: RouteController
    @Inject lateinit var bottomNavigationController: BottomNavigationController
    @Inject lateinit var routingService: RoutingService
    @Inject lateinit var startupCoordinator: StartupCoordinator
    @Inject lateinit var cmpDisplayHelper: CmpDisplayHelper
    @Inject lateinit var userSettingsService: UserSettingsService
    @Inject lateinit var appLaunchSourceManager: AppLaunchSourceManager
    @Inject lateinit var messagingHelper: MessagingHelper
    @Inject lateinit var analytics: AnalyticsTracker
    @Inject lateinit var bannerManager: BannerManager
    @Inject lateinit var silentLoginManager: SilentLoginManager
    @Inject lateinit var receiptCheckManager: ReceiptCheckManager
    @Inject lateinit var favoritesSyncManager: FavoritesSyncManager
    @Inject lateinit var appWorkflowManager: AppWorkflowManager
    @Inject lateinit var magazineService: MagazineService
    @Inject lateinit var fentenoService: InternalPurchaselyService
    @Inject lateinit var appsFlyerService: AppsFlyerService
    @Inject lateinit var prefetchManager: PrefetchManager
    @Inject lateinit var errorBuilder: ErrorBuilder
    /**
     * Created in onCreate after setContentView, so it must not be read before onCreate has run.
     */
    lateinit var fragNavController: FragNavController
    lateinit var bottomNavigationView: BottomNavigationView

    override fun navigateTo(fragmentId: String, properties: Map<String, Any?>?) {
        routeController.navigateTo(fragmentId, properties)
    }

    /**
     * This and disablePagerSwipe do nothing unless the fragment on screen is a PagerFragment. They
     * only toggle user input on its pager.
     */
    override fun enablePagerSwipe() {
        val currentFragment = routeController.currentFragment()
        if (currentFragment is PagerFragment) {
            currentFragment.pager().isUserInputEnabled = true
        }
    }

    override fun disablePagerSwipe() {
        val currentFragment = routeController.currentFragment()
        if (currentFragment is PagerFragment) {
            currentFragment.pager().isUserInputEnabled = false
        }
    }

    /**
     * The checks below are separate ifs, not else-ifs, so every branch whose condition matches
     * runs, in the order written.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A source already waiting is never overwritten, so the first result wins until onStart
        // consumes it. If the mapper returns null, pendingSource stays null and a later result can
        // fill it.
        if (data != null &&
            data.hasExtra("activity_result_extra_source") &&
            pendingSource == null) {
            pendingSource = data.getStringExtra("activity_result_extra_source")?.let { sourceValue ->
                AnalyticsSourceMapper.fromString(sourceValue)
            }
        }

        // The analytics source and properties come from the current fragment only when it is an
        // AuthenticationFragment; otherwise both are null. The overlay is closed before the result
        // is applied, so routing starts from the underlying screen.
        if (requestCode == AuthenticationFragment.LOGIN_RESTORE &&
            data != null && resultCode == RESULT_OK) {
            val currentFragment = routeController.currentFragment()
            val navigationInfo = NavigationInfo(null, (currentFragment as? AuthenticationFragment)?.analyticsSource?.value, null)
            val properties = (currentFragment as? AuthenticationFragment)?.properties()
            routingService.closeOverlayIfOpen()
            routingService.restoreFromResult(data, properties, navigationInfo)
        }

        // Request codes 11 and 13 use replaceFromResult, while LOGIN_RESTORE and 12 use
        // restoreFromResult; the preparation is otherwise the same.
        if (requestCode == 11 &&
            data != null && resultCode == RESULT_OK) {
            val currentFragment = routeController.currentFragment()
            val navigationInfo = NavigationInfo(null, (currentFragment as? AuthenticationFragment)?.analyticsSource?.value, null)
            val properties = (currentFragment as? AuthenticationFragment)?.properties()
            routingService.closeOverlayIfOpen()
            routingService.replaceFromResult(data, properties, navigationInfo)
        }

        if (requestCode == 12 &&
            data != null && resultCode == RESULT_OK) {
            val currentFragment = routeController.currentFragment()
            val navigationInfo = NavigationInfo(null, (currentFragment as? AuthenticationFragment)?.analyticsSource?.value, null)
            val properties = (currentFragment as? AuthenticationFragment)?.properties()
            routingService.closeOverlayIfOpen()
            routingService.restoreFromResult(data, properties, navigationInfo)
        }

        if (requestCode == 13 &&
            data != null && resultCode == RESULT_OK) {
            val currentFragment = routeController.currentFragment()
            val navigationInfo = NavigationInfo(null, (currentFragment as? AuthenticationFragment)?.analyticsSource?.value, null)
            val properties = (currentFragment as? AuthenticationFragment)?.properties()
            routingService.closeOverlayIfOpen()
            routingService.replaceFromResult(data, properties, navigationInfo)
        }

        // This branch ignores resultCode and data. It reports whether notifications are enabled at
        // the moment the result arrives, with the source taken from the current fragment if that
        // fragment provides one.
        if (requestCode == 42888) {
            val currentFragment = routeController.currentFragment()
            val source = (currentFragment as? AnalyticsSourceProvider)?.analyticsSource()
            analytics.trackEvent(
                NotificationPermissionEvent(NotificationManagerCompat.from(this).areNotificationsEnabled()),
                source
            )
        }
    }

    /**
     * Back presses are offered in turn to the fenteno service, then to the current fragment if it
     * intercepts back presses, then to the overlay. Only when none of these consumes the press
     * does the default behavior run.
     */
    override fun onBackPressed() {
        // fenteno back handling
        if (fentenoService.handleBack()) return
        val currentFragment = routeController.currentFragment()
        if (currentFragment is BackInterceptor) {
            if (currentFragment.handleBackPress()) return
        }
        if (routingService.closeOverlayIfOpen()) {
            // The workflow manager receives the fragment that was current before the overlay
            // closed.
            appWorkflowManager.close(currentFragment)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Every injected field is assigned from the component before super.onCreate.
     * applyDisplaySettings depends on userSettingsService, which is assigned just below, and it
     * runs before super.onCreate so the night mode is set before the AppCompat delegate creates
     * the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val component = unnamed.ComponentFactory.create(this)
        routeController = component.routeController()
        bottomNavigationController = component.bottomNavigationController()
        routingService = component.routingService()
        userSettingsService = component.userSettingsService()
        // PageTracker, StartupCoordinator, SettingsStore and BannerManager are built here instead
        // of being taken from the component. SettingsStore and StartupCoordinator share the same
        // defaultHolder scope provider.
        pageTracker = unnamed.PageTracker(component.storageProvider(), component.configurationProvider())
        preferencesStore = component.preferencesStore()
        startupCoordinator = unnamed.StartupCoordinator(
            configManager = component.confManager(),
            configService = component.configurationProvider(),
            appDataService = component.appDataProvider(),
            magazineService = component.magazineService(),
            userInfoService = component.userInfoService(),
            settingsStore = unnamed.SettingsStore(
                defaultStorageService = component.defaultStorageService(),
                settingsConfig = component.aecSettingsConfiguration(),
                scopeProvider = component.defaultHolder()
            ),
            prefetchManager = component.prefetchManager(),
            cacheManager = component.cacheManager(),
            scopeProvider = component.defaultHolder(),
            deps = unnamed.StartupDependencies(
                webviewService = component.webviewService(),
                editorialContentAppVarsService = unnamed.EditorialContentApplicationVarsService(component.userSettingsService(), component.appVarsConfiguration()),
                audioPlayerConfiguration = component.audioplayerConfiguration(),
                readArticleService = component.readArticleService(),
                favoritesService = component.favoritesService(),
                newslettersService = component.newslettersService(),
                cmpConfiguration = component.cmpConfiguration(),
                userSettingsService = component.userSettingsService(),
            )
        )
        cmpDisplayHelper = component.cmpDisplayHelper()
        appLaunchSourceManager = component.appLaunchSourceManager()
        messagingHelper = component.messagingHelper()
        analytics = component.analyticsTracker()
        bannerManager = unnamed.BannerManager(component.context(), component.contentRepository(), component.errorBuilder())
        silentLoginManager = component.silentLoginManager()
        receiptCheckManager = component.receiptCheckManager()
        favoritesSyncManager = component.favoritesSyncManager()
        appWorkflowManager = component.appWorkflowManager()
        magazineService = component.magazineService()
        fentenoService = component.internalFentenoService()
        appsFlyerService = component.appsFlyerService()
        prefetchManager = component.prefetchManager()
        errorBuilder = component.errorBuilder()

        applyDisplaySettings()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        appsFlyerService.initialize(this)
        magazineService.initialize(this)
        // Relies on setContentView above; the root view is null before the layout is inflated.
        val rootLayout = findViewById<ConstraintLayout>(R.id.root)
        prefetchManager.attach(this, rootLayout)

        // Fragments are placed in R.id.container. Setup below passes this controller to the bottom
        // navigation.
        fragNavController = FragNavController(supportFragmentManager, R.id.container)
        bottomNavigationView = findViewById(R.id.bottom_navigation)

        // Runs before the startup callback, so the managers' flags and the workflow flag already
        // reflect the launch source when the intent is processed.
        handleIntent(intent)

        // The callback runs once navigation setup completes. On a recreated activity
        // (savedInstanceState not null) the launch intent is not processed again, which keeps it
        // from being replayed after rotation or process restore.
        bottomNavigationController.setup(this, fragNavController, bottomNavigationView, savedInstanceState) {
            if (savedInstanceState == null) {
                val launchIntent = intent
                lifecycleScope.launch(Dispatchers.Main) {
                    startupCoordinator.processIntent(this@MainActivity, launchIntent, true)
                }
            }
        }
        messagingHelper.handleLaunchIntent(this, intent)
    }

    override fun onDestroy() {
        bottomNavigationController.destroy()
        super.onDestroy()
    }

    /**
     * setIntent makes later reads of intent return this one, as the rest of the activity expects.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        bottomNavigationController.onNewIntent()
        messagingHelper.handleNewIntent(this, intent)
        handleIntent(intent)
        // The coroutine is dispatched on the main thread, so it runs after this method returns,
        // after the messaging helper has handled the launch intent.
        lifecycleScope.launch(Dispatchers.Main) {
            startupCoordinator.processIntent(this@MainActivity, intent, false)
        }
        appsFlyerService.handleIntent(this, intent, false)
        messagingHelper.handleLaunchIntent(this, intent)
    }

    /**
     * The toolbar's home button is handled the same way as a hardware back press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        bottomNavigationController.pause()
    }

    /**
     * Each manager's active flag is reset from its own isActive before super.onResume. This
     * replaces the push-based values that handleIntent set.
     */
    override fun onResume() {
        silentLoginManager.active = silentLoginManager.isActive
        receiptCheckManager.active = receiptCheckManager.isActive
        favoritesSyncManager.active = favoritesSyncManager.isActive
        super.onResume()
        // Re-applied on every resume, so a theme changed elsewhere takes effect when the user
        // returns here.
        applyDisplaySettings()
        bottomNavigationController.onResume()
    }

    /**
     * Both save overloads write the route state, so it is kept whichever one the platform calls.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        routeController.saveState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        routeController.saveState(outState)
    }

    override fun onStart() {
        super.onStart()
        bottomNavigationController.onStart()
        // When a source is waiting, it is cleared even if the fragment is not a TracedScreen, so
        // it is dropped. If no fragment is current yet, the source is kept for the next onStart.
        val currentFragment = routeController.currentFragment()
        val pendingSourceValue = pendingSource
        if (pendingSourceValue != null && currentFragment != null) {
            if (currentFragment is TracedScreen) {
                currentFragment.pendingSource = pendingSourceValue
            }
            pendingSource = null
        }
    }

    override fun onStop() {
        super.onStop()
        bottomNavigationController.onStop()
    }

    /**
     * For example, a PushSourceWithUri sets all three managers active and the workflow flag to
     * true. A DeeplinkSource or UniversalLinkSource sets the workflow flag to true but leaves the
     * managers inactive. Any other source sets everything to false.
     */
    fun handleIntent(intent: Intent?) {
        appLaunchSourceManager.setup(intent)
        val source = appLaunchSourceManager.launchSource
        val isPush = source is PushSource || source is PushSourceWithUri
        val isPushOrDeeplink = isPush || source is DeeplinkSource || source is UniversalLinkSource
        silentLoginManager.active = isPush
        receiptCheckManager.active = isPush
        favoritesSyncManager.active = isPush
        appWorkflowManager.isOpenSincePushAndDeeplinkAndUniversalLink = isPushOrDeeplink
    }

    /**
     * Tablets, as reported by the R.bool.is_tablet resource, may rotate freely; other devices are
     * held in portrait or reverse portrait by the sensor. setDefaultNightMode applies to the whole
     * app process, not just this activity.
     */
    fun applyDisplaySettings() {
        // Orientation (Tablet / Mobile)
        requestedOrientation = if (resources.getBoolean(R.bool.is_tablet)) {
            ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        // Theme
        when (userSettingsService.themeMode()) {
            ThemeMode.SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            ThemeMode.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            ThemeMode.DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
    }

    companion object
}
