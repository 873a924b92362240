/*
 * Checks that a web tab fragment, created from a WEB_VIEW tab item with a content URL, loads that
 * URL once it is attached to a running activity.
 */
package com.brivedex.androidapp.features.webview

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.brivedex.androidapp.features.configuration.model.tabbar.TabType
import com.brivedex.androidapp.features.configuration.model.tabbar.WebTabBarItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TabWebViewFragmentTest {

    @Test
    fun theWebTabLoadsItsContentUrl() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = TabWebViewFragment.newInstance(WebTabBarItem(TabType.WEB_VIEW, "home", contentUrl = "https://www.media.example/"))
        // commitNow attaches the fragment at once, so its view exists when the assertion reads it;
        // the activity is set up first so its fragment manager can take the transaction.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()

        assertEquals("https://www.media.example/", shadowOf(tab.requireView() as WebView).lastLoadedUrl)
    }
}
