/*
 * Robolectric tests that serve the bundled configuration with its application versions replaced.
 * Each test builds the forced-update checker and the updater helper from their modules over the
 * served manager, then asserts what a check concludes. Each check() builds a new checker and runs
 * checkUpdate to completion. Whatever carries from one check to the next within a test is
 * therefore kept outside the checker object.
 */
package com.brivedex.androidapp.application.services

import android.app.Activity
import android.content.Context
import com.brivedex.androidapp.features.updater.ForcedUpdateModule
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppUpdaterModule
import unnamed.DefaultStorageServiceImpl
import unnamed.DevStorageServiceImpl
import unnamed.ForcedUpdateHelper
import unnamed.ForcedUpdateState
import unnamed.UpdateManager
import unnamed.UserSettingsDataSource
import unnamed.UserSettingsServiceImpl

/** The update checks of the opening workflow, from the served configuration; the app is 1.0.0 on API 35. */
@RunWith(RobolectricTestRunner::class)
class UpdateChecksTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance per test, so each test gets its own server and folder, closed
     * after the test.
     */
    private val served = ServedConfiguration(context)

    @After
    fun stop() = served.close()

    /**
     * Each vararg is one JSON object's text, and together they replace application.versions.
     * Because put returns the application object, the lambda then adds keys such as
     * deprecated_timeout to it.
     */
    private fun serve(vararg versions: String, application: JSONObject.() -> Unit = {}) =
        served.serve(served.bundled().apply {
            getJSONObject("application").put("versions", JSONArray(versions.map { JSONObject(it) })).application()
        })

    /** The checker and helper as ForcedUpdateModule and AppUpdaterModule build them, after a check. */
    private fun check(): UpdateManager = ForcedUpdateModule().run {
        // The checker reads its preferences from the default storage and its versions from the
        // served manager.
        provideForcedUpdateChecker(
            providePreferences(provideForcedUpdatePreferencesStorage(DefaultStorageServiceImpl(context))),
            provideUpdateConfiguration(context, served.manager),
        )
    }.also { runBlocking { it.checkUpdate() } }

    private fun helper() = AppUpdaterModule().let {
        val settings = UserSettingsServiceImpl(context, served.manager, UserSettingsDataSource(context), DevStorageServiceImpl())
        ForcedUpdateHelper(it.provideAppUpdaterStrings(served.manager), it.provideUpdateSchemaManager(settings))
    }

    @Test
    fun anUpdateIsRequiredBelowTheMinimumVersionOnly() {
        // 1.0.1 is above the app's 1.0.0, so an update is required. 24 is at most API 35, so the
        // OS is not outdated.
        serve("""{"min_version": "1.0.1"}""", """{"min_os_version": 24}""")
        assertTrue(check().isUpdateRequired())
        assertFalse(check().isOutdatedOs())

        // Both 1.0 and 0.9.12 are at or below 1.0.0, so 1.0 counts as not above 1.0.0.
        serve("""{"min_version": "1.0"}""", """{"min_version": "0.9.12"}""")
        assertFalse(check().isUpdateRequired())
    }

    @Test
    fun theOsIsOutdatedBelowTheMinimumApiLevel() {
        // API 36 is above 35, so the OS is outdated, and with no min_version no update is
        // required.
        serve("""{"min_os_version": 36}""")
        assertTrue(check().isOutdatedOs())
        assertFalse(check().isUpdateRequired())

        // A minimum equal to the device's level 35 is not outdated: the bound is inclusive.
        serve("""{"min_os_version": 35}""")
        assertFalse(check().isOutdatedOs())
    }

    @Test
    fun theIncentiveIsOfferedOncePerTimeoutAndOnlyWhenEnabled() {
        // A latest version equal to the app's own offers no incentive.
        serve("""{"latest_version": "1.0.0"}""")
        assertFalse(check().isIncentiveAvailable())

        serve("""{"latest_version": "1.2"}""") { put("deprecated_timeout", 3600) }
        assertTrue(check().isIncentiveAvailable())
        // The incentive is available, but the helper stays disabled without a
        // suggested_update_url.
        assertFalse("no store page to offer", helper().config.isEnabled())

        serve("""{"latest_version": "1.2"}""") {
            put("deprecated_timeout", 3600)
            put("suggested_update_url", "https://store.example/app")
        }
        assertTrue(helper().config.isEnabled())
        // With the URL the incentive is both enabled and active.
        assertTrue(check().isIncentiveActive())

        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // show starts an activity whose extras carry the state's ordinal and the store URL.
        helper().navigator.show(home, ForcedUpdateState.INCENTIVE)
        val started = shadowOf(home).nextStartedActivity
        assertEquals(ForcedUpdateState.INCENTIVE.ordinal, started.getIntExtra("update_state_type", -1))
        assertEquals("https://store.example/app", started.getStringExtra("update_url"))
        // Once shown, a 3600 second timeout keeps it inactive at the next check.
        assertFalse("offered within the hour", check().isIncentiveActive())

        // A timeout of 0 makes it active again straight after being shown.
        serve("""{"latest_version": "1.2"}""") { put("deprecated_timeout", 0) }
        assertTrue(check().isIncentiveActive())
    }
}
