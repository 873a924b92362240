/*
 * Two checks of the menu fragment hosted in a bare activity. The first types into the search field
 * and moves the paused main looper's clock forward. It shows that the search waits for a pause in
 * typing, then loads the menu URL with the query, and goes back to the plain menu URL once the
 * field is emptied. The second removes the fragment and then changes the user through the view
 * model's service. The view model's user value must stay as it was.
 */
package com.brivedex.androidapp.features.menu

import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.brivedex.androidapp.features.configuration.model.tabbar.MenuTabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.TabType
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.InternalUserInfoService
import unnamed.MenuFragment
import unnamed.SearchState
import unnamed.UserInfo

@RunWith(RobolectricTestRunner::class)
class MenuSearchTest {

    @Test
    fun theSearchRunsOnceTheTypingPausesThenEmptyingItShowsTheMenuAgain() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val menu = MenuFragment.newInstance(MenuTabBarItem(TabType.SETTINGS, "menu", contentUrl = "https://www.media.example/menu"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, menu).commitNow()
        // The root is a LinearLayout with the search field at index 0 and the web view at index 2;
        // the child between them is not used here.
        val views = menu.requireView() as LinearLayout
        val field = views.getChildAt(0) as EditText
        val page = shadowOf(views.getChildAt(2) as WebView)
        // Search timing is driven by advancing the main looper's clock with idleFor, not by real
        // waiting.
        val looper = shadowOf(Looper.getMainLooper())
        assertEquals("https://www.media.example/menu", page.lastLoadedUrl)

        field.setText("ele")
        looper.idleFor(Duration.ofMillis(600))
        field.setText("election")
        looper.idleFor(Duration.ofMillis(600))
        // 1.2 s after the first text, 0.6 s after the second: the first one is stale, the second not yet due
        assertEquals(SearchState.Idle, menu.viewModel.searchState.value)

        // 500 ms more makes "election" 1.1 s old, past its delay, so the query is issued and the
        // page reloads with ?q=election appended.
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(SearchState.Query("election"), menu.viewModel.searchState.value)
        assertEquals("https://www.media.example/menu?q=election", page.lastLoadedUrl)

        // Emptying the field gives Empty, not Idle, and reloads the menu URL without a query once
        // the delay has run.
        field.setText("")
        looper.idleFor(Duration.ofMillis(1100))
        assertEquals(SearchState.Empty, menu.viewModel.searchState.value)
        assertEquals("https://www.media.example/menu", page.lastLoadedUrl)
    }

    @Test
    fun aClosedMenuNoLongerHearsOfTheUser() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val menu = MenuFragment.newInstance(MenuTabBarItem(TabType.SETTINGS, "menu", contentUrl = "https://www.media.example/menu"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, menu).commitNow()
        val viewModel = menu.viewModel
        val user = viewModel.userLiveData.value

        // The fragment is removed before the update, so userLiveData must still hold the value
        // read while the menu was shown.
        activity.supportFragmentManager.beginTransaction().remove(menu).commitNow()
        (viewModel.userInfoService as InternalUserInfoService).update(UserInfo(id = "1", email = "reader@example.com"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(user, viewModel.userLiveData.value)
    }
}
