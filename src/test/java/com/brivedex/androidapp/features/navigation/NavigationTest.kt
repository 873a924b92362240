/*
 * Each test builds its pieces by hand from NavigationModule and CmpModule. routeController calls
 * provideRouteController anew each time. routingService wraps a controller in
 * NavigationServiceImpl together with the consent module's services. attachTabs gives the activity
 * a FragNavController over two empty root fragments through HomeNavigationHolder; the tests show
 * that separately built controllers and the routing service see the same screens through it. The
 * configuration comes from a ServedConfiguration whose JSON a test may rewrite before use, and
 * stop detaches the holder and closes it after every test.
 */
package com.brivedex.androidapp.features.navigation

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.brivedex.androidapp.application.services.ServedConfiguration
import com.brivedex.androidapp.di.module.ParserModule
import com.brivedex.androidapp.features.cmp.CmpModule
import com.brivedex.androidapp.features.cmp.ObsCmpModuleConfiguration
import com.brivedex.androidapp.features.cmp.ObsCmpModuleNavigator
import com.brivedex.androidapp.features.navigation.di.NavigationModule
import com.ncapdevi.fragnav.FragNavController
import fr.torralio.cmp.CmpFragment
import fr.torralio.cmp.CmpModuleScreen
import fr.torralio.foundation.navigation.NavigationInfo
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AnalyticsEvent
import unnamed.AnalyticsSource
import unnamed.AnalyticsTracker
import unnamed.AppNetworkConfiguration
import unnamed.AppStreamFilterConfig
import unnamed.DefaultHolder
import unnamed.DefaultStorageServiceImpl
import unnamed.DevStorageServiceImpl
import unnamed.DeviceInfo
import unnamed.ErrorBuilder
import unnamed.HomeNavigationHolder
import unnamed.LmdError
import unnamed.LocalResourcesUriHandlerImpl
import unnamed.NavigationServiceImpl
import unnamed.NetworkInterceptor
import unnamed.PagerService
import unnamed.StreamFilterUserConfig
import unnamed.UserPreferencesStore
import unnamed.UserSettingsDataSource
import unnamed.UserSettingsServiceImpl
import unnamed.WebScreenFragment
import unnamed.WebviewServiceConfigurationImpl
import unnamed.WebviewServiceImpl

/**
 * The navigation as NavigationModule joins it: the configuration's tabs for this user and device, and the
 * screens the route controller and the routing service open and close over the home activity's tab stacks.
 */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own served
     * configuration, activity and reported list.
     */
    private val served = ServedConfiguration(context)
    private val reported = mutableListOf<LmdError>()
    private val tracker = object : AnalyticsTracker {
        override fun trackEvent(event: AnalyticsEvent, source: AnalyticsSource?) = Unit
    }
    private val errorBuilder = object : ErrorBuilder {
        override fun isAnalyticsAllowed() = true
        override fun reportError(lmdError: LmdError) {
            reported += lmdError
        }
        override fun getSupportEmail() = ""
        override fun onErrorScreenShown() = Unit
        override fun onErrorScreenDismissed() = Unit
    }
    /**
     * A user who has only the "anonymous" status, with no services, product, selection or
     * preferences; it is the filter input for the tab test.
     */
    private val anonymous = object : StreamFilterUserConfig {
        override val statuses = setOf("anonymous")
        override val services = emptySet<String>()
        override val productCode: String? = null
        override val selectionCode: String? = null
        override fun boolPreference(key: String): Boolean? = null
    }
    private val module = NavigationModule()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Two plain fragments as the roots of two tabs; tabRoots[0] is the one the route tests expect
     * to be current when no screen is pushed.
     */
    private val tabRoots = listOf(Fragment(), Fragment())

    private fun routeController() = module.provideRouteController(
        context, errorBuilder, module.provideRouteConfiguration(), WebviewServiceImpl(WebviewServiceConfigurationImpl())
    )

    private fun routingService(): NavigationServiceImpl {
        val settings = UserSettingsServiceImpl(context, served.manager, UserSettingsDataSource(context), DevStorageServiceImpl())
        val configuration = ObsCmpModuleConfiguration(
            served.manager, tracker, LocalResourcesUriHandlerImpl(), DevStorageServiceImpl(), settings, DeviceInfo(context)
        )
        val cmp = CmpModule()
        // lateinit lets the navigator lambda refer to the service it is handed to; if the lambda
        // ran before the assignment finished, reading service would throw
        // UninitializedPropertyAccessException.
        lateinit var service: NavigationServiceImpl
        service = NavigationServiceImpl(
            context, routeController(),
            cmp.provideCmpService(DefaultHolder(), configuration, cmp.provideCmpDataSource(configuration, DefaultStorageServiceImpl(context))),
            cmp.provideCmpNetworkDataSource(
                configuration, errorBuilder,
                cmp.provideNetworkBuilderService(AppNetworkConfiguration(context), OkHttpClient.Builder(), NetworkInterceptor()),
                ParserModule().provideMoshi(),
            ),
            configuration,
        ) { cmp.provideCmpModuleNavigator(ObsCmpModuleNavigator(module.bindNavigationService(service))) }
        return service
    }

    private fun attachTabs() {
        // The tab stacks live in android.R.id.content; attach registers the controller for this
        // activity, and stop detaches it after each test.
        val fragNav = FragNavController(activity.supportFragmentManager, android.R.id.content)
        fragNav.rootFragments = tabRoots
        fragNav.initialize()
        HomeNavigationHolder.attach(activity, fragNav)
    }

    /**
     * The consent screen is looked up by the fragment tag "LmdCmp", the same string the test
     * passes to dismissRoute.
     */
    private fun consentScreen() = activity.supportFragmentManager.findFragmentByTag("LmdCmp") as? CmpFragment

    @After
    fun stop() {
        HomeNavigationHolder.detach(activity)
        served.close()
    }

    @Test
    fun theTabsAreTheConfigurationsLessThoseFilteredOutForThisUserAndDevice() {
        // Tabs at indexes 2, 3 and 4 get filters: device type tablet, any-of status anonymous, and
        // any-of status subscriber. For this anonymous user, tabs 2 and 4 should drop, provided
        // the Robolectric device does not count as a tablet, which the expected ids assume.
        served.serve(served.bundled().apply {
            val tabs = getJSONObject("application").getJSONObject("tabs_configuration").getJSONArray("tabs")
            tabs.getJSONObject(2).put("parsing_filter", JSONObject("""{"type":["device_type"],"device_type":"tablet"}"""))
            tabs.getJSONObject(3).put("parsing_filter", JSONObject("""{"type":["user_status"],"statuses":["anonymous"],"mode":"any"}"""))
            tabs.getJSONObject(4).put("parsing_filter", JSONObject("""{"type":["user_status"],"statuses":["subscriber"],"mode":"any"}"""))
        })
        // An object : PagerService {} with no overrides compiles only because every PagerService
        // member has a default.
        val configuration = module.provideNavigationConfiguration(
            context, UserPreferencesStore(context), served.manager, tracker,
            AppStreamFilterConfig(DeviceInfo(context), DefaultStorageServiceImpl(context)), anonymous, object : PagerService {},
        )

        assertEquals(listOf("home", "news", "account"), configuration.tabs().map { it.id })
    }

    @Test
    fun aRoutesScreenIsPushedOnTheCurrentTabAndClosedAsAnOverlay() {
        attachTabs()
        val routes = routeController()
        val routing = module.bindNavigationService(routingService())

        // With only the tab root showing there is no overlay, so this returns false.
        assertFalse(routing.closeOverlayIfOpen())
        // The web screen is pushed on the current tab and gets its URL through the fragment
        // arguments.
        routes.navigateTo(WebScreenFragment.ROUTE, mapOf(WebScreenFragment.URL to "about:blank"))
        val screen = routes.currentFragment()
        assertTrue(screen is WebScreenFragment)
        assertEquals("about:blank", screen!!.requireArguments().getString(WebScreenFragment.URL))
        assertTrue(screen.isVisible)

        // Closing pops the web screen: the tab root is current again, the screen is no longer
        // added, and a second close finds nothing to close.
        assertTrue(routing.closeOverlayIfOpen())
        assertSame(tabRoots[0], routes.currentFragment())
        assertFalse(screen.isAdded)
        assertFalse(routing.closeOverlayIfOpen())

        // An unknown route leaves the current screen as it was and is reported exactly once
        // through the error builder.
        routes.navigateTo("nowhere", null)
        assertSame(tabRoots[0], routes.currentFragment())
        assertEquals(1, reported.size)
    }

    @Test
    fun aResultReplacesTheCurrentScreenWithTheRouteItNames() {
        attachTabs()
        val routes = routeController()
        val routing = routingService()
        // A web screen is already on the stack, so the result has a current screen to replace.
        routes.navigateTo(WebScreenFragment.ROUTE, mapOf(WebScreenFragment.URL to "about:blank"))

        // The route comes from the intent's EXTRA_ROUTE and the arguments from the map, so the new
        // screen carries the map's URL.
        routing.replaceFromResult(
            Intent().putExtra(NavigationServiceImpl.EXTRA_ROUTE, WebScreenFragment.ROUTE), mapOf(WebScreenFragment.URL to "https://x.example/"),
            NavigationInfo(null, null, null),
        )
        assertEquals("https://x.example/", routes.currentFragment()!!.requireArguments().getString(WebScreenFragment.URL))
        // Replacing did not stack a second screen: one close reaches the tab root, and the next
        // one finds no overlay.
        assertTrue(routing.closeOverlayIfOpen())
        assertFalse(routing.closeOverlayIfOpen())
    }

    @Test
    fun theConsentScreenOpensOverTheActivityAndIsDismissedByItsRoute() {
        attachTabs()
        // Turns consent on and points its bootstrap URL at the local server's origin.
        served.serve(served.bundled().apply {
            getJSONObject("cmp").put("active", true).put("bootstrap_url", served.server.origin + "/cmp/{{module}}.json")
        })
        val routing = routingService()

        // The standard screen opens as a fragment tagged "LmdCmp", and dismissing that route
        // removes it.
        routing.openCmp(CmpModuleScreen.STANDARD, NavigationInfo(null, null, null))
        assertTrue(consentScreen()!!.isAdded)
        routing.dismissRoute("LmdCmp")
        assertNull(consentScreen())

        // Its page cannot be had: the screen closes itself through the consent navigator and the same route.
        routing.openCmp(CmpModuleScreen.STANDARD, NavigationInfo(null, null, null))
        // Up to 500 tries, idling the main looper and sleeping 10 ms between them, so about 5 s in
        // all. Because repeat is inline, return ends the test as passed once the screen is gone;
        // otherwise the loop falls through to the failure.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (consentScreen() == null) return
            Thread.sleep(10)
        }
        throw AssertionError("the consent screen stayed open")
    }
}
