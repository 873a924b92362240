/*
 * Robolectric tests that build the CMP service, network data source and display helper from
 * CmpModule. They serve a configuration and a consent page from a local server, and drive the
 * screen through its JavaScript bridge. The test navigator adds and removes CmpFragment on the
 * activity's content view, handing it the same service, data source and configuration. Tracked
 * events and reported errors are collected in lists. The page arrives asynchronously, so
 * assertions on it go through waitFor, which keeps idling the main looper until a result appears.
 */
package com.brivedex.androidapp.application.services

import android.content.Context
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.brivedex.androidapp.di.module.ParserModule
import com.brivedex.androidapp.features.cmp.CmpModule
import com.brivedex.androidapp.features.cmp.ObsCmpModuleConfiguration
import fr.torralio.cmp.CmpFragment
import fr.torralio.cmp.CmpModuleNavigator
import fr.torralio.cmp.CmpModuleScreen
import fr.torralio.foundation.navigation.NavigationInfo
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import unnamed.ConsentUpdateEvent
import unnamed.DefaultHolder
import unnamed.DefaultStorageServiceImpl
import unnamed.DevStorageServiceImpl
import unnamed.DeviceInfo
import unnamed.ErrorBuilder
import unnamed.LmdError
import unnamed.LocalResourcesUriHandlerImpl
import unnamed.NavigationFragment
import unnamed.NetworkInterceptor
import unnamed.OptOutHelper
import unnamed.UserSettingsDataSource
import unnamed.UserSettingsServiceImpl

/**
 * The consent screen of the opening workflow: when it shows, its page from the local server, and the user's
 * answer. The services come from CmpModule (with the app's plain network settings rather than the account's);
 * the test's navigator does the home screen's part of showing and dismissing the screen (the app's goes
 * through RoutingService).
 */
@RunWith(RobolectricTestRunner::class)
class ConsentTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val served = ServedConfiguration(context)
    private val tracked = mutableListOf<AnalyticsEvent>()
    private val reported = mutableListOf<LmdError>()

    /**
     * Records events instead of sending them, for the ConsentUpdateEvent assertion.
     */
    private val tracker = object : AnalyticsTracker {
        override fun trackEvent(event: AnalyticsEvent, source: AnalyticsSource?) {
            tracked += event
        }
    }
    /**
     * Allows analytics and records errors, so a failed page load can be awaited in reported.
     */
    private val errorBuilder = object : ErrorBuilder {
        override fun isAnalyticsAllowed() = true
        override fun reportError(lmdError: LmdError) {
            reported += lmdError
        }
        override fun getSupportEmail() = ""
        override fun onErrorScreenShown() = Unit
        override fun onErrorScreenDismissed() = Unit
    }

    private val settings = UserSettingsServiceImpl(context, served.manager, UserSettingsDataSource(context), DevStorageServiceImpl())
    private val configuration = ObsCmpModuleConfiguration(
        served.manager, tracker, LocalResourcesUriHandlerImpl(), DevStorageServiceImpl(), settings, DeviceInfo(context)
    )
    private val module = CmpModule()
    private val service = module.provideCmpService(
        DefaultHolder(), configuration, module.provideCmpDataSource(configuration, DefaultStorageServiceImpl(context))
    )
    /**
     * Downloads the consent page from the bootstrap URL that serve puts in the configuration.
     */
    private val networkDataSource = module.provideCmpNetworkDataSource(
        configuration, errorBuilder,
        module.provideNetworkBuilderService(AppNetworkConfiguration(context), OkHttpClient.Builder(), NetworkInterceptor()),
        ParserModule().provideMoshi(),
    )

    /**
     * Sets the fragment's dependencies right after newInstance. commitNow then adds it
     * synchronously, so screen() finds it at once.
     */
    private val navigator = object : CmpModuleNavigator {
        override fun openCmp(activity: FragmentActivity?, cmpModuleScreen: CmpModuleScreen, navigationInfo: NavigationInfo) {
            val screen = CmpFragment.newInstance(cmpModuleScreen, navigationInfo).also {
                it.cmpService = service
                it.networkDataSource = networkDataSource
                it.configuration = configuration
                it.navigator = this
            }
            activity!!.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        }

        override fun openUrl(activity: FragmentActivity?, url: String, navigationInfo: NavigationInfo) = Unit

        // commitNow removes the fragment synchronously, so screen() returns null as soon as the
        // dismissal has run.
        override fun dismissCmp(activity: FragmentActivity?, fragment: NavigationFragment) {
            activity!!.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        }
    }
    private val helper = module.provideCmpDisplayHelper(service, configuration, navigator)
    /**
     * setup() takes the activity through create, start and resume, so fragment transactions can
     * commit on it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val heard = mutableListOf<CmpModuleScreen>()
    private val listener: (CmpModuleScreen) -> Unit = { heard += it }

    @After
    fun stop() {
        helper.removeListener(listener)
        served.close()
    }

    /**
     * Starts from the bundled configuration and turns the cmp block on. The bootstrap URL points
     * at the local server, and {{module}} is filled with the screen's module name; the STANDARD
     * screen fetches /cmp/standard.json. The test's own changes are then applied to that block.
     */
    private fun serve(cmp: JSONObject.() -> Unit) = served.serve(served.bundled().apply {
        getJSONObject("cmp").put("active", true).put("bootstrap_url", served.server.origin + "/cmp/{{module}}.json").cmp()
    })

    private fun screen() = activity.supportFragmentManager.fragments.filterIsInstance<CmpFragment>().singleOrNull()

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms between tries. That gives
     * roughly five seconds before it fails.
     */
    private fun <T : Any> waitFor(what: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun theConsentScreenShowsOnceWhenNeededAndKeepsTheAnswer() {
        // The page's JSON holds an html fragment whose button calls the bridge. The screen wraps
        // it in a body element, as the later assertion checks.
        served.file("cmp/standard.json").writeText("""{"html": "<button onclick='LMDAndroid.consent(true)'>OK</button>"}""")
        serve {}
        helper.addListener(listener)
        assertTrue(helper.isCmpAvailable())
        // The module is available but not yet needed here. isDisplayNeeded turns true only while
        // the screen is shown and unanswered.
        assertFalse(helper.isDisplayNeeded(activity))

        helper.showCmp(activity)
        // Waits until the WebView has had data loaded with a base URL, then checks that page.
        val page = waitFor { (screen()!!.view as WebView).let { shadowOf(it).lastLoadDataWithBaseURL } }
        assertEquals("https://www.media.example", page.baseUrl)
        assertTrue(page.data, page.data.contains("<body><button onclick='LMDAndroid.consent(true)'>OK</button></body>"))
        assertTrue("shown and waiting for the answer", helper.isDisplayNeeded(activity))

        val bridge = shadowOf(screen()!!.view as WebView).getJavascriptInterface("LMDAndroid") as CmpFragment.JavascriptBridge
        // Answers through the bridge as the page's button would, but with a refusal.
        bridge.consent(false)
        waitFor { heard.firstOrNull() }

        assertEquals(listOf(CmpModuleScreen.STANDARD), heard)
        assertNull(screen())
        // Once answered, the module is no longer available. The single refusal is tracked as
        // accepted false.
        assertFalse(helper.isCmpAvailable())
        assertFalse(helper.isDisplayNeeded(activity))
        assertEquals(listOf(false), tracked.filterIsInstance<ConsentUpdateEvent>().map { it.accepted })
        assertTrue("a refusal opts out of analytics", OptOutHelper.getBoolOptoutEuropeValue(context))
    }

    @Test
    fun theConsentIsAskedAgainForANewVersionOrWhenItsTimeoutIsOver() {
        serve { put("active", false) }
        assertFalse("the module is off", helper.isCmpAvailable())

        // A timeout of 0 makes a refusal expire at once, while an acceptance stays valid. Both are
        // saved directly on the service, without the screen.
        serve { put("deny_display_timeout", 0) }
        service.saveConsent(CmpModuleScreen.STANDARD, true)
        assertFalse(helper.isCmpAvailable())
        service.saveConsent(CmpModuleScreen.STANDARD, false)
        assertTrue("a refusal is asked again after its timeout", helper.isCmpAvailable())

        service.saveConsent(CmpModuleScreen.STANDARD, true)
        // Raising the configuration's version makes the earlier acceptance stale, so the module
        // becomes available again.
        serve { put("version", 3) }
        assertTrue("consent given to version 2", helper.isCmpAvailable())
    }

    @Test
    fun aConsentPageThatCannotBeHadIsReportedAndTheScreenClosed() {
        // No page file is written here, so the download fails. The error is reported, the screen
        // closes, and the module stays available for another try.
        serve {}
        helper.showCmp(activity)
        waitFor { reported.firstOrNull() }
        // Unit stands for "closed", because waitFor needs a non-null result to stop.
        waitFor { if (screen() == null) Unit else null }
        assertTrue(helper.isCmpAvailable())
    }
}
