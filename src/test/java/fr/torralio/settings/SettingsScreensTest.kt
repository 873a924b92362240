/*
 * Drives the settings, authentication and account screens under Robolectric against an in-process
 * AccountServer and reads the results from the views these screens update. Before each test an
 * account is opened on the server and the server's origin is stored under USER_SERVER. After each
 * test, every activity opened here is torn down, night mode is reset and the server is stopped. A
 * screen is either hosted alone in a bare AppCompatActivity by show or reached through the main
 * activity from a deep link. Fields and buttons are found by their visible text or hint, so the
 * assertions depend on the French labels.
 */
package fr.torralio.settings

import com.brivedex.androidapp.di.component.BrivedexApplication
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import android.content.Intent
import android.net.Uri
import com.brivedex.androidapp.features.home.Home
import com.brivedex.androidapp.features.home.MainActivity
import com.brivedex.stubs.AccountServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AuthenticationFragment
import unnamed.ChangePasswordFragment
import unnamed.DefaultStorageServiceImpl
import unnamed.ForgotPasswordFragment
import unnamed.ObsUserModuleConfiguration
import unnamed.RestorePurchaseFragment
import unnamed.SettingsNavigator
import unnamed.SettingsFragment
import unnamed.TextSize
import unnamed.TextSizeSettingsFragment
import unnamed.ThemeMode
import unnamed.WebScreenFragment

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    /**
     * The cast and the !! fail the whole class if the application is not the app's own Application
     * class or has no component yet. The services used below come from that component.
     */
    private val app = RuntimeEnvironment.getApplication() as BrivedexApplication
    private val component = app.appComponent!!
    /**
     * Storage built on the application context. setUp writes the server origin into it under
     * USER_SERVER.
     */
    private val storage = DefaultStorageServiceImpl(app)
    private val server = AccountServer()
    /**
     * show keeps every controller it builds, so that tearDown can pause, stop and destroy its
     * activity.
     */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<AppCompatActivity>>()
    /**
     * A getter, so each use asks the component again instead of keeping one reference.
     */
    private val userSettings get() = component.userSettingsService()

    @Before
    fun setUp() {
        server.addAccount(EMAIL, PASSWORD)
        storage.putString(ObsUserModuleConfiguration.USER_SERVER, server.origin)
    }

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        // Default night mode is process-wide in AppCompatDelegate, and the theme test sets
        // MODE_NIGHT_YES, so it is put back to following the system.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        server.close()
    }

    @Test
    fun themeAndTextSizeChosenOnTheScreensTakeEffect() {
        val settings = show(SettingsFragment())
        // Clicking the "Sombre" option is expected to apply night mode at once and to store
        // ThemeMode.DARK, whose class name is "dark".
        settings.withText("Sombre").performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(ThemeMode.DARK, userSettings.themeMode())
        assertEquals("dark", userSettings.nightModeToClassName)

        show(TextSizeSettingsFragment()).withText("Très grand").performClick()
        assertEquals(TextSize.EXTRA_LARGE, userSettings.getTextSize())
        assertEquals("text-extra-large", userSettings.getTextSize().clazz)
    }

    @Test
    fun loginFromTheAuthenticationScreenWithAWrongThenTheRightPasswordReturnsToItsOpener() = Home().use { home ->
        val url = "https://www.media.example/after-login"
        // The link opens the authentication route with request code 11 and names the web screen
        // and its URL as the route to follow a login. Uri.encode keeps the URL's own separators
        // from splitting the query.
        val activity = home.launch(Intent(Intent.ACTION_VIEW, Uri.parse(
            "brivedex://${SettingsNavigator.AUTHENTICATION}?request_code=11&route=${WebScreenFragment.ROUTE}&url=${Uri.encode(url)}",
        )).setClass(app, MainActivity::class.java))
        assertTrue(home.settle { activity.routeController.currentFragment() is AuthenticationFragment })
        val screen = activity.routeController.currentFragment()!!.requireView()
        val userInfo = component.userInfoService()
        screen.withText("E-mail").let { (it as EditText).setText(EMAIL) }
        (screen.withText("Mot de passe") as EditText).setText("wrong")
        screen.withText("Se connecter").performClick()
        // The server answers 401 to a wrong password, and the screen is expected to turn that into
        // the invalid-credentials message and leave the user logged out.
        assertEquals("Identifiants incorrects.", message(screen.findViewById(com.brivedex.androidapp.R.id.message)))
        assertFalse(userInfo.getCurrentUser().isLoggedIn())

        (screen.withText("Mot de passe") as EditText).setText(PASSWORD)
        screen.withText("Se connecter").performClick()
        assertEquals("Vous êtes connecté.", message(screen.findViewById(com.brivedex.androidapp.R.id.message)))
        assertEquals(EMAIL, userInfo.getCurrentUser().email)
        // The result, under the request code 11, puts the route that the link named in the screen's place.
        assertTrue(home.settle { activity.routeController.currentFragment() is WebScreenFragment })
        assertEquals(url, activity.routeController.currentFragment()!!.requireArguments().getString(WebScreenFragment.URL))
    }

    @Test
    fun aChangedPasswordIsKeptForTheNextSilentLogin() {
        // Logs in first because the server answers a password change with 401 when there is no
        // session and with 403 when the old password differs.
        assertTrue(runBlocking { component.userLoginService().login(EMAIL, PASSWORD) })
        val screen = show(ChangePasswordFragment())
        (screen.withText("Mot de passe actuel") as EditText).setText(PASSWORD)
        (screen.withText("Nouveau mot de passe") as EditText).setText("n3w-s3cret")
        screen.withText("Valider").performClick()
        assertEquals("Votre mot de passe a été changé.", message(screen.lastText()))
        // silentLogin succeeding after the change means the stored credentials now follow the new
        // password, which is the only one the server accepts.
        assertTrue(runBlocking { component.userLoginService().silentLogin() })
    }

    @Test
    fun forgotPasswordRequestReachesTheAccountServer() {
        val screen = show(ForgotPasswordFragment())
        (screen.withText("E-mail") as EditText).setText(EMAIL)
        screen.withText("Envoyer").performClick()
        assertEquals("Un e-mail vous a été envoyé.", message(screen.lastText()))

        // With the server stopped, the second request cannot connect, and the screen is expected
        // to show its failure message instead.
        server.close()
        screen.withText("Envoyer").performClick()
        assertEquals("La demande n'a pas abouti.", message(screen.lastText()))
    }

    @Test
    fun restorePurchaseFindsNothingWhileTheStoreAnswersUnpaid() {
        // The billing stub's client reports no purchases, so restoring finds nothing.
        val screen = show(RestorePurchaseFragment())
        screen.withText("Restaurer").performClick()
        assertEquals("Aucun abonnement à restaurer.", message(screen.lastText()))
    }

    private fun show(fragment: Fragment): View {
        // setup() takes the activity through create, start and resume. commitNow attaches the
        // fragment synchronously, and idling the main looper runs the work it posted before the
        // view is returned.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { screens += it }.get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView()
    }

    /** The message [view] shows once the screen's work is done. */
    private fun message(view: TextView): String {
        // Polls for up to ten seconds. Each round idles the main looper so that posted UI updates
        // run, and the loop stops once the text is neither empty nor the loading label. Past the
        // deadline it returns whatever is shown, so a timeout surfaces as a failed assertEquals.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val text = view.text.toString()
            if (text.isNotEmpty() && text != "Chargement…") return text
            Thread.sleep(10)
        }
        return view.text.toString()
    }

    /**
     * A depth-first walk in pre-order, where each view comes before its children, built lazily
     * from sequences.
     */
    private fun View.all(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { group.getChildAt(it).all() } } ?: emptySequence())

    /**
     * Returns the first TextView in that walk whose text or hint equals [text]. Empty EditTexts
     * are found by their hint, and first throws NoSuchElementException when nothing matches.
     */
    private fun View.withText(text: String): TextView =
        all().filterIsInstance<TextView>().first { it.text.toString() == text || it.hint?.toString() == text }

    /**
     * The last TextView in pre-order, which these tests read as the screen's status message.
     */
    private fun View.lastText(): TextView = all().filterIsInstance<TextView>().last()

    private companion object {
        const val EMAIL = "reader@example.org"
        const val PASSWORD = "s3cret"
    }
}
