/*
 * Checks the kiosk tab against a local replica server. setUp starts the server with one content
 * package and clears the reader SDK's singleton fields. The test then stores that server's URL,
 * hosts the kiosk fragment in a bare activity and downloads edition 11 through the reader kit.
 * Once the list shows the edition, it clicks the row and follows the started intent into the
 * reader. The await helper runs main-looper work between polls, so posted results can reach the
 * views while the test waits.
 */
package com.brivedex.androidapp.features.magazine

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brivedex.androidapp.di.component.BrivedexApplication
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerTabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.TabType
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderKit
import com.ixtazo.twipe_sdk.exposed.ui.root.ReaderRootActivity
import com.ixtazo.twipe_sdk.exposed.ui.root.ReplicaReaderState
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal
import com.ixtazo.twipe_sdk.old.api.helper.TWAuthenticationProviderHelper
import com.ixtazo.twipe_sdk.old.api.helper.TWDownloadHelper
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import replicaserver.ReplicaServer
import unnamed.MagazineConfig

@RunWith(RobolectricTestRunner::class)
class KioskFragmentTest {
    private val application = RuntimeEnvironment.getApplication() as BrivedexApplication
    private lateinit var server: ReplicaServer

    @Before
    fun setUp() {
        server = ReplicaServer.start()
        // The content package has id 1 and is named "main"; the test later downloads package 1,
        // edition 11, which matches the first and last arguments here.
        server.addContentPackage(1, "main", "Daily", LocalDate.now(), "0", 2, 11)
        // A new process: the reader SDK that an earlier test started is gone.
        for (type in listOf(ReplicaReaderKit::class.java, TwipeSDKInternal::class.java, TWDownloadHelper::class.java,
                TWAuthenticationProviderHelper::class.java, ReplicaReaderState::class.java)) {
            // Every static field whose type is its own class is set to null through reflection, so
            // none of these classes keeps an instance from an earlier test.
            type.declaredFields.filter { it.type == type }.forEach { it.isAccessible = true; it.set(null, null) }
        }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls every 10 ms for up to 20 s, running all due main-looper tasks between checks; after
     * the deadline, check throws IllegalStateException "timed out".
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * A depth-first walk of the view tree for any view whose content description ends with the
     * text; endsWith also matches a description with something before the file name.
     */
    private fun shows(view: View, description: String): Boolean = view.contentDescription?.endsWith(description) == true ||
        (view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), description) })

    @Test
    fun theKioskListsItsDownloadedPublicationAndOpensItInTheReader() {
        // The replica server setting is stored before the kiosk is created, so the kiosk and
        // reader start with the local server's URL already in place.
        application.appComponent!!.defaultStorageService().putString(MagazineConfig.REPLICA_SERVER, server.apiUrl())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val kiosk = KioskFragment.newInstance(PagerTabBarItem(TabType.KIOSK, "kiosk"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, kiosk).commitNow()
        // The fragment's root is a ScrollView whose only child is the list; with nothing
        // downloaded, the first row is a placeholder text.
        val list = (kiosk.requireView() as ScrollView).getChildAt(0) as LinearLayout
        assertEquals("No edition downloaded yet", (list.getChildAt(0) as TextView).text.toString())

        // The download finishes off the test's thread, so the row's text is polled until it names
        // edition 11 of package 1.
        ReplicaReaderKit.getInstance().downloadPublication(1, 11)
        await { (list.getChildAt(0) as TextView).text.toString() == "Edition 11 of package 1" }
        list.getChildAt(0).performClick()

        // The click starts the reader through an intent that Robolectric records but does not
        // launch; the test builds ReaderRootActivity from that recorded intent itself.
        val reader = Robolectric.buildActivity(ReaderRootActivity::class.java, shadowOf(application).nextStartedActivity).setup().get()
        // The reader counts as open on the edition once some view's description ends with the
        // first page's file name.
        await { shows(reader.window.decorView, "page_001.pdf") }
    }
}
