/*
 * Robolectric test of the account tab against a local account server. The tab is first added while
 * no one is logged in, and its first child view asks for an account. After a login through the
 * component's service and an idle main looper, the same container shows the email and the
 * subscription state.
 */
package com.brivedex.androidapp.features.brivedex

import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brivedex.androidapp.di.component.BrivedexApplication
import com.brivedex.androidapp.features.brivedex.ui.MonBriveDexNoAccountView
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerTabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.TabType
import com.brivedex.stubs.AccountServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.MonNouvelObsFragment
import unnamed.ObsUserModuleConfiguration

@RunWith(RobolectricTestRunner::class)
class AccountTabTest {
    private val component = (RuntimeEnvironment.getApplication() as BrivedexApplication).appComponent!!
    /**
     * One server per test instance, closed after the test.
     */
    private val server = AccountServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun anAnonymousUserIsAskedForAnAccountThenTheLoggedInUserSeesTheirSubscriptionState() = runBlocking {
        server.addAccount(EMAIL, PASSWORD)
        // The account server's origin is stored under USER_SERVER before the login, in the storage
        // the component's services read.
        component.defaultStorageService().putString(ObsUserModuleConfiguration.USER_SERVER, server.origin)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = MonNouvelObsFragment.newInstance(PagerTabBarItem(TabType.MON_NOUVEL_OBS, "account"))
        // commitNow attaches the fragment at once, so its view exists on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val screen = tab.requireView() as FrameLayout
        assertTrue(screen.getChildAt(0) is MonBriveDexNoAccountView)

        // The login runs inside runBlocking and must succeed with the stored account.
        assertTrue(component.userLoginService().login(EMAIL, PASSWORD))
        // The login's screen update is posted to the main thread, so the looper is run before
        // checking.
        shadowOf(Looper.getMainLooper()).idle()

        // The first child now shows the email and, on the next line, the subscription state.
        assertEquals("$EMAIL\nYou have no subscription", (screen.getChildAt(0) as TextView).text.toString())
    }

    private companion object {
        const val EMAIL = "reader@example.com"
        const val PASSWORD = "secret-1"
    }
}
