/*
 * Robolectric tests of MainActivity, launched through Home with the bundled configuration served
 * to the app's own manager. A Home is built per test and closed after it. The tests cover the tab
 * bar and its screens, deeplinks, the launch source set by each new intent, and the session count
 * and events tracked on a return from the background. They also cover back navigation and how
 * activity results restore or replace the open screen.
 */
package com.brivedex.androidapp.features.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Lifecycle
import com.brivedex.androidapp.features.magazine.KioskFragment
import com.brivedex.androidapp.features.pager.TabPagerFragment
import com.brivedex.androidapp.features.webview.TabWebViewFragment
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AnalyticsEvent
import unnamed.AnalyticsProvider
import unnamed.AnalyticsSource
import unnamed.AnalyticsTrackerImpl
import unnamed.DeeplinkSource
import unnamed.LaunchSourceConstants
import unnamed.MenuFragment
import unnamed.MonNouvelObsFragment
import unnamed.NavigationServiceImpl
import unnamed.PushSource
import unnamed.ProviderType
import unnamed.PushSourceWithUri
import unnamed.UniversalLinkSource
import unnamed.UserPreferencesStore
import unnamed.WebScreenFragment

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Each test instance has its own Home, which serves the bundled configuration as it is built.
     */
    private val home = Home()

    @After
    fun close() = home.close()

    private fun MainActivity.current() = routeController.currentFragment()

    /**
     * A VIEW intent for the URI, aimed at MainActivity so it reaches the home screen.
     */
    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(home.application, MainActivity::class.java)

    @Test
    fun theConfigurationsTabsShowEachItsScreenTheFirstAtLaunch() {
        // A launch with a link, closed before its start work ran: its link opens on no later screen
        Robolectric.buildActivity(MainActivity::class.java, link("brivedex://LmdWebview?url=x")).create().destroy()
        // This launch comes after the activity destroyed above.
        val activity = home.launch()
        // Always waits the full second, letting any late start work run; the result is ignored.
        home.settle(1000) { false }
        val menu = activity.bottomNavigationView.menu
        // The five bundled tabs appear in the configuration's order.
        assertEquals(listOf("Home", "News", "Kiosk", "Account", "Menu"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertTrue(activity.current() is TabWebViewFragment)

        val screens = (0 until menu.size()).map {
            val before = activity.current()!!
            // The loop sets each index as the selected item's id, so the items' ids match their
            // positions.
            activity.bottomNavigationView.selectedItemId = it
            assertTrue("the selected tab's screen resumes", activity.current()!!.isResumed)
            // At index 0 the selected tab is already the current one, so no pause is expected.
            if (it > 0) assertFalse("the tab left pauses", before.isResumed)
            activity.current()!!.javaClass
        }
        assertEquals(
            listOf(TabWebViewFragment::class.java, TabPagerFragment::class.java, KioskFragment::class.java,
                MonNouvelObsFragment::class.java, MenuFragment::class.java),
            screens,
        )
    }

    @Test
    fun aDeeplinkOpensItsRoute() {
        // The URL parameter is percent-encoded and must reach the screen decoded.
        val activity = home.launch(link("brivedex://LmdWebview?url=https%3A%2F%2Fwww.media.example%2Fa"))
        assertTrue(home.settle { activity.current() is WebScreenFragment })
        assertEquals("https://www.media.example/a", activity.current()!!.requireArguments().getString(WebScreenFragment.URL))
    }

    @Test
    fun eachIntentSetsItsLaunchSourceAndAPlainLaunchIsInternal() {
        val activity = home.launch()
        val manager = home.component.appLaunchSourceManager()
        // A launch with the plain intent counts as internal navigation.
        assertSame(LaunchSourceConstants.InternalNavigation, manager.launchSource)

        val push = Intent().putExtra(LaunchSourceConstants.PUSH_MESSAGE_ID_EXTRA, "m1")
        val sources = listOf(
            push, Intent(push).putExtra(LaunchSourceConstants.PUSH_URI_EXTRA, "https://www.media.example/b"),
            link("brivedex://LmdWebview"), link("https://www.media.example/world/article/42"),
        ).map { intent ->
            home.process(Lifecycle.State.CREATED)
            home.controller.newIntent(intent)
            home.process(Lifecycle.State.RESUMED)
            manager.launchSource!!.javaClass
        }
        // PushSource is compared by its own class, as it is an object, while the others are
        // classes. An extra URI makes a push a PushSourceWithUri, the app's scheme makes a
        // deeplink, and an https link a universal link.
        assertEquals(listOf(PushSource.javaClass, PushSourceWithUri::class.java, DeeplinkSource::class.java, UniversalLinkSource::class.java), sources)
    }

    @Test
    fun aReturnFromTheBackgroundCountsASessionAndTracksTheStopAndTheStart() {
        home.launch()
        // The count is read before the background round trip so it can be compared with the one
        // after.
        val sessions = UserPreferencesStore(home.application).sessionCount
        val tracked = mutableListOf<Pair<String, Boolean>>()
        (home.component.analyticsTracker() as AnalyticsTrackerImpl).register(object : AnalyticsProvider {
            override val providerType = ProviderType.ANALYTICS
            override fun trackEvent(event: AnalyticsEvent, source: AnalyticsSource?, inBackground: Boolean) {
                tracked += event.name to inBackground
            }
            override fun start() = Unit
            override fun stop() = Unit
        })

        home.process(Lifecycle.State.CREATED)
        // One stop and start of the process must count one session.
        home.process(Lifecycle.State.RESUMED)

        assertEquals(sessions + 1, UserPreferencesStore(home.application).sessionCount)
        // The stop is tracked in the background and the start in the foreground, and only app_
        // events are compared.
        assertEquals(listOf("app_stopped" to true, "app_started" to false), tracked.filter { it.first.startsWith("app_") })
    }

    @Test
    fun backClosesAnOpenScreenBeforeLeaving() {
        val activity = home.launch()
        // navigateTo opens the web screen over the current tab.
        activity.navigateTo(WebScreenFragment.ROUTE, mapOf(WebScreenFragment.URL to "https://www.media.example/c"))
        assertTrue(activity.current() is WebScreenFragment)

        // The first back closes the web screen and keeps the activity.
        activity.onBackPressed()
        assertTrue(activity.current() is TabWebViewFragment)
        assertFalse(activity.isFinishing)

        // With no screen left open, back finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun resultsRestoreOrReplaceTheScreenAndThePermissionResultIsTracked() {
        val activity = home.launch()
        fun result(requestCode: Int, data: Intent?, resultCode: Int = Activity.RESULT_OK) {
            val request = Intent("request-$requestCode")
            // The request is started for result, and the shadow then delivers the given result to
            // it, as the system would when that activity returns.
            activity.startActivityForResult(request, requestCode)
            shadowOf(activity).receiveResult(request, resultCode, data)
        }
        // The result data names the web screen's route.
        val route = Intent().putExtra(NavigationServiceImpl.EXTRA_ROUTE, WebScreenFragment.ROUTE)
        // Codes 11 and 13 with a route replace the open screen with a new instance; back then
        // returns to the tab before the next round.
        for (code in listOf(11, 13)) {
            activity.navigateTo(WebScreenFragment.ROUTE, mapOf(WebScreenFragment.URL to "https://www.media.example/d"))
            val before = activity.current()
            result(code, route)
            assertTrue(activity.current() is WebScreenFragment)
            assertNotSame("replaced", before, activity.current())
            activity.onBackPressed()
        }
        // Codes 10 and 12 with empty data return to the tab.
        for (code in listOf(10, 12)) {
            activity.navigateTo(WebScreenFragment.ROUTE, mapOf(WebScreenFragment.URL to "https://www.media.example/e"))
            result(code, Intent())
            assertTrue("restored to the tab", activity.current() is TabWebViewFragment)
        }
        activity.navigateTo(WebScreenFragment.ROUTE, null)
        // A cancelled result leaves the open web screen in place, so the back below is what
        // returns to the tab.
        result(11, route, Activity.RESULT_CANCELED)
        activity.onBackPressed()
        assertTrue("a cancelled result leaves the screen as it is", activity.current() is TabWebViewFragment)

        // A cancelled result for this code still logs a notification_permission event with an
        // enabled parameter.
        result(42888, null, Activity.RESULT_CANCELED)
        val (name, params) = FirebaseAnalytics.getInstance(home.application).loggedEvents.last()
        assertEquals("notification_permission", name)
        assertTrue(params.containsKey("enabled"))
    }
}
