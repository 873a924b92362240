/*
 * Robolectric tests against the real application and its component. They check that a new push
 * token is logged to analytics while the app is in the foreground, and that the theme mode follows
 * the stored setting. They also check that adding an account from the system opens MainActivity on
 * its authentication screen.
 */
package com.brivedex.androidapp.di

import android.accounts.AccountManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.brivedex.androidapp.application.authenticator.AuthenticationService
import com.brivedex.androidapp.di.component.BrivedexApplication
import com.brivedex.androidapp.features.home.Home
import com.brivedex.androidapp.features.home.MainActivity
import com.brivedex.androidapp.features.push.FirebaseListenerService
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AccountAuthenticator
import unnamed.AuthenticationFragment
import unnamed.ThemeMode

@RunWith(RobolectricTestRunner::class)
class AppComponentTest {
    private val application = RuntimeEnvironment.getApplication() as BrivedexApplication
    /**
     * The application must have built its component at startup, or this throws.
     */
    private val component = application.appComponent!!

    @Test
    fun aNewPushTokenIsTracked() {
        // The app in the foreground.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.RESUMED
        // The service is created the way the system would create it, and it is handed the new
        // token.
        Robolectric.setupService(FirebaseListenerService::class.java).onNewToken("token-42")

        // The most recent logged event splits into its name and its parameter bundle.
        val (name, params) = FirebaseAnalytics.getInstance(application).loggedEvents.last()
        assertEquals("new_token", name)
        assertEquals("token-42", params.getString("token"))
    }

    @Test
    fun theThemeModeIsReadFromTheSettings() {
        // With nothing stored, the theme mode is SYSTEM.
        assertEquals(ThemeMode.SYSTEM, component.userSettingsService().themeMode())
        component.defaultStorageService().putString("user_settings_theme_mode", "DARK")
        // A value written under that key after the first read is what the next read returns.
        assertEquals(ThemeMode.DARK, component.userSettingsService().themeMode())
    }

    @Test
    fun theAccountAuthenticatorAsksForALoginWithoutAToken() {
        // Binding with the authenticator action must give a binder, which is what lets the system
        // reach the authenticator.
        val binder = Robolectric.setupService(AuthenticationService::class.java).onBind(
            android.content.Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)
        )
        assertNotNull(binder)
        // Adding an account from Android's settings opens the app on its authentication screen.
        @Suppress("DEPRECATION")
        val intent = AccountAuthenticator(application).addAccount(null, application.packageName, null, null, null)
            .getParcelable<android.content.Intent>(AccountManager.KEY_INTENT)!!
        // That intent must resolve to MainActivity through the package manager.
        assertEquals(MainActivity::class.java.name, application.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        // use closes Home, stopping the activity and its servers.
        Home().use { home ->
            val activity = home.launch(intent)
            // The launch must reach the authentication screen within the default wait.
            assertTrue(home.settle { activity.routeController.currentFragment() is AuthenticationFragment })
        }
    }
}
