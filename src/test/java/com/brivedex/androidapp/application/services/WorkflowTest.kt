/*
 * Robolectric tests that launch MainActivity through Home with a served configuration and watch
 * which update screen the opening workflow starts. Each configuration lambda edits the bundled
 * document before the app's own manager downloads it. updateScreen polls the activity's started
 * intents, checks that the update activity was started and turns the state extra back into its
 * enum. The tests cover required updates, outdated OS levels and the incentive. They also cover a
 * push open and the consent screen pausing the workflow until the article or the consent answer
 * lets it continue.
 */
package com.brivedex.androidapp.application.services

import android.content.Intent
import android.webkit.WebView
import com.brivedex.androidapp.features.home.Home
import com.brivedex.androidapp.features.home.MainActivity
import fr.torralio.cmp.CmpFragment
import fr.torralio.editorial.features.pager.EditorialPagerFragment
import fr.torralio.versionchecker.view.AppUpdaterActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ForcedUpdateState
import unnamed.LaunchSourceConstants

/** The opening workflow as the home screen drives it, from the served configuration; the app is 1.0.0 on API 35. */
@RunWith(RobolectricTestRunner::class)
class WorkflowTest {
    /**
     * Set by launch and closed after each test.
     */
    private lateinit var home: Home

    @After
    fun close() = home.close()

    /**
     * A given intent is aimed at MainActivity, so an extras-only push intent opens the home
     * screen; with none, Home's default launch intent is used.
     */
    private fun launch(intent: Intent? = null, configuration: JSONObject.(ServedConfiguration) -> Unit): MainActivity {
        home = Home(configuration)
        return intent?.let { home.launch(it.setClass(home.application, MainActivity::class.java)) } ?: home.launch()
    }

    /**
     * Builds a configuration lambda that replaces application.versions and then runs application
     * on the application object; the served instance goes unused.
     */
    private fun versions(vararg versions: String, application: JSONObject.() -> Unit = {}): JSONObject.(ServedConfiguration) -> Unit = {
        getJSONObject("application").put("versions", JSONArray(versions.map { JSONObject(it) })).application()
    }

    /**
     * Version 1.2 is above 1.0.0 and the timeout is 0, so every check offers it, and the URL
     * enables the helper.
     */
    private val incentive = versions("""{"latest_version": "1.2"}""") {
        put("deprecated_timeout", 0)
        put("suggested_update_url", "https://store.example/app")
    }

    /** The update screen that [activity] started, waiting for it a little, with its state; null when none. */
    private fun updateScreen(activity: MainActivity, wait: Boolean = true): ForcedUpdateState? {
        var started: Intent? = null
        // The wait is 5 seconds, or 1 when no screen is expected. The condition takes the next
        // started intent, which Robolectric removes from its list, so successive calls see
        // successive starts.
        home.settle(if (wait) 5000 else 1000) { shadowOf(activity).nextStartedActivity.also { started = it } != null }
        val intent = started
        if (intent == null) {
            // When a screen was expected, finding none fails the test; otherwise null means none
            // started.
            assertFalse("no update screen started", wait)
            return null
        }
        assertEquals(AppUpdaterActivity::class.java.name, intent.component!!.className)
        // The extra holds the state's ordinal, which indexes back into the enum values.
        return ForcedUpdateState.values()[intent.getIntExtra("update_state_type", -1)]
    }

    @Test
    fun aRequiredUpdateShowsTheForcedUpdateScreenAndEndsTheTask() {
        val activity = launch(configuration = versions("""{"min_version": "1.0.1"}"""))
        // A required update starts the FORCED screen and finishes the home activity.
        assertEquals(ForcedUpdateState.FORCED, updateScreen(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anOutdatedOsShowsItsUpdateScreenAndEndsTheTask() {
        val activity = launch(configuration = versions("""{"min_os_version": 36}"""))
        // API 36 is above the device's 35, so the OUTDATED_OS screen starts and the home activity
        // finishes.
        assertEquals(ForcedUpdateState.OUTDATED_OS, updateScreen(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPushOpenStopsAfterTheUpdateChecksAndTheRestRunsWhenItsArticleOpensAndCloses() {
        val push = Intent().putExtra(LaunchSourceConstants.PUSH_MESSAGE_ID_EXTRA, "m1")
            .putExtra(LaunchSourceConstants.PUSH_URI_EXTRA, "https://www.media.example/world/article/42")
        val activity = launch(push, incentive)
        // A push with a URI opens the article in the editorial pager, and only then do the checks
        // run.
        assertTrue(home.settle { activity.routeController.currentFragment() is EditorialPagerFragment })
        assertEquals("the article runs the checks that the push deferred", ForcedUpdateState.INCENTIVE, updateScreen(activity))

        // Leaving the article runs the checks again, and with a zero timeout the incentive shows
        // again.
        activity.onBackPressed()
        assertEquals(ForcedUpdateState.INCENTIVE, updateScreen(activity))
    }

    @Test
    fun theIncentiveShowsOnlyWhenEnabled() {
        val activity = launch(configuration = versions("""{"latest_version": "1.2"}""") { put("deprecated_timeout", 0) })
        // Without a store URL the incentive stays disabled, so nothing starts within a second.
        assertNull("no store page to offer", updateScreen(activity, wait = false))

        // The served update goes to the running app's manager, and the workflow then shows the
        // incentive.
        home.serve(home.served.bundled().apply { incentive(this, home.served) })
        assertEquals(ForcedUpdateState.INCENTIVE, updateScreen(activity))
    }

    @Test
    fun theConsentScreenShowsOnceAndItsAnswerResumesTheWorkflow() {
        val activity = launch { served ->
            incentive(this, served)
            served.file("cmp/standard.json").writeText("""{"html": "<button>OK</button>"}""")
            // The consent bootstrap URL points at the served folder's cmp path, where
            // standard.json was written.
            getJSONObject("cmp").put("active", true).put("bootstrap_url", served.server.origin + "/cmp/{{module}}.json")
        }
        fun screens() = activity.supportFragmentManager.fragments.filterIsInstance<CmpFragment>()
        assertTrue(home.settle { screens().isNotEmpty() })
        // A pause and resume must not add a second consent screen; the count below checks this.
        home.controller.pause().resume()
        home.settle()
        assertEquals(1, screens().size)
        // While consent is unanswered, no update screen starts.
        assertNull("the rest waits for the answer", updateScreen(activity, wait = false))

        // The fragment's WebView exposes its bridge under the name LMDAndroid; calling consent as
        // the page's script would resumes the workflow.
        val bridge = shadowOf(screens().single().view as WebView).getJavascriptInterface("LMDAndroid") as CmpFragment.JavascriptBridge
        bridge.consent(true)
        assertEquals(ForcedUpdateState.INCENTIVE, updateScreen(activity))
    }
}
