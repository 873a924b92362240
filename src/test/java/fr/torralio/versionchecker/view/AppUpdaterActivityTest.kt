/*
 * Opens the update screen for each ForcedUpdateState and checks its texts and buttons and the
 * links it opens, with the configuration served by ServedConfiguration. UpdaterApplication is the
 * test Application: it builds the version checker component from AppUpdaterModule, with strings
 * and user settings read through the served configuration's manager. Each screen is started the
 * way the workflow starts it. ForcedUpdateHelper's navigator launches it from a bare home
 * activity, and the intent it launched is then used to build AppUpdaterActivity.
 */
package fr.torralio.versionchecker.view

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import com.brivedex.androidapp.R
import com.brivedex.androidapp.application.services.ServedConfiguration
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
import org.robolectric.annotation.Config
import unnamed.AppUpdaterModule
import unnamed.DevStorageServiceImpl
import unnamed.DeviceInfo
import unnamed.ForcedUpdateHelper
import unnamed.ForcedUpdateState
import unnamed.UserSettingsDataSource
import unnamed.UserSettingsServiceImpl
import unnamed.VersionCheckerComponent
import unnamed.VersionCheckerComponentProvider

/** The Application's part: the update screen's component, from AppUpdaterModule. */
class UpdaterApplication : Application(), VersionCheckerComponentProvider {
    /**
     * Assigned by the test's served property before any component method reads served.manager.
     * Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var served: ServedConfiguration

    /**
     * Each call gives a new component with a new module, and open fetches one for each screen.
     */
    override fun getVersionCheckerComponent() = object : VersionCheckerComponent {
        private val module = AppUpdaterModule()
        override fun appUpdaterActivityCallback() = module.provideAppUpdaterActivityCallback()
        override fun appUpdaterStrings() = module.provideAppUpdaterStrings(served.manager)
        override fun appUpdaterResources() = module.provideAppUpdaterResources(this@UpdaterApplication)
        // The schema manager gets a user settings service built over the served manager, the
        // application's settings data source and a dev storage.
        override fun updateSchemaManager() = module.provideUpdateSchemaManager(
            UserSettingsServiceImpl(this@UpdaterApplication, served.manager, UserSettingsDataSource(this@UpdaterApplication), DevStorageServiceImpl())
        )
        override fun deviceInfo() = DeviceInfo(this@UpdaterApplication)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = UpdaterApplication::class)
class AppUpdaterActivityTest {

    private val application = RuntimeEnvironment.getApplication() as UpdaterApplication
    /**
     * Created with the test instance, so the application has it before any screen opens. It is
     * closed after each test.
     */
    private val served = ServedConfiguration(application).also { application.served = it }

    @After
    fun stop() = served.close()

    /** The screen as the workflow starts it for [state], from the home activity. */
    private fun open(state: ForcedUpdateState): AppUpdaterActivity {
        val component = application.getVersionCheckerComponent()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        ForcedUpdateHelper(component.appUpdaterStrings(), component.updateSchemaManager()).navigator.show(home, state)
        // The navigator only starts an activity. The intent it started is read back from the
        // shadow and used to build the real screen, so the screen gets exactly the extras the
        // workflow sends.
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(AppUpdaterActivity::class.java, intent).setup().get()
    }

    private fun AppUpdaterActivity.text(id: Int) = findViewById<android.widget.TextView>(id).text.toString()

    /**
     * nextStartedActivity removes the intent it returns from the shadow's queue, so each call
     * gives the next activity started.
     */
    private fun Activity.opened(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun eachStateShowsItsTextsAndButtons() {
        // Starts from the bundled configuration and sets the suggested, forced and website URLs in
        // its application object, so each state's button can be told apart by the address it
        // opens.
        served.serve(served.bundled().apply {
            getJSONObject("application")
                .put("suggested_update_url", "https://store.example/app")
                .put("forced_update_url", "https://store.example/app?forced")
                .put("website_fallback_url", "https://www.media.example/")
        })

        open(ForcedUpdateState.INCENTIVE).run {
            assertEquals("Une nouvelle version est disponible", text(R.id.update_screen_title))
            assertEquals(getString(R.string.versionchecker_incentive_description), text(R.id.update_screen_description))
            assertEquals(View.VISIBLE, downloadLaterButton.visibility)
            downloadNowButton.performClick()
            // Compared through toUri(0) because Intent has no value equality. The incentive button
            // opens the suggested URL and finishes the screen.
            assertEquals(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://store.example/app")).toUri(0), opened().toUri(0))
            assertTrue("the offer is left for the app", isFinishing)
        }

        open(ForcedUpdateState.FORCED).run {
            assertEquals(getString(R.string.versionchecker_forced_title), text(R.id.update_screen_title))
            assertEquals(View.GONE, downloadLaterButton.visibility)
            downloadNowButton.performClick()
            assertEquals("https://store.example/app?forced", opened().dataString)
            // The forced state keeps the screen after the store link opens, and only the back
            // press finishes it.
            assertFalse("the screen stays until the app is updated", isFinishing)
            onBackPressed()
            assertTrue(isFinishing)
        }

        open(ForcedUpdateState.OUTDATED_OS).run {
            assertEquals("Une mise \u00e0 jour est requise", text(R.id.update_screen_title))
            // An outdated OS gets a button labelled for the website instead of the store, and it
            // opens the website fallback URL.
            assertEquals("Continuer sur le site", downloadNowButton.text.toString())
            assertEquals(View.GONE, downloadLaterButton.visibility)
            downloadNowButton.performClick()
            assertEquals("https://www.media.example/", opened().dataString)
        }
    }
}
