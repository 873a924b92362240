/*
 * Runs the app's and the editorial's components together under Robolectric, with a local server
 * serving configuration and content. Its origin is stored under the editorial server key before
 * any fragment is built. Each test adds a fragment to a plain activity and idles the main looper
 * so that posted work runs. It then checks what the pages' WebViews loaded, which share intents
 * started or which bottom sheets opened, and reads the resulting state back from the component's
 * services. Tests that change the configuration pass an edited copy of the bundled JSON to
 * served.serve before building the fragment.
 */
package fr.torralio.editorial

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.brivedex.androidapp.R
import com.brivedex.androidapp.application.services.ServedConfiguration
import com.brivedex.androidapp.di.component.BrivedexApplication
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerTabBarItem
import com.brivedex.androidapp.features.pager.TabPagerFragment
import android.view.ViewGroup
import android.widget.TextView
import fr.torralio.editorial.features.article.AuthenticationIncitementBottomSheetDialog
import fr.torralio.editorial.features.article.EditorialContentActionBottomSheetDialog
import fr.torralio.editorial.features.article.EditorialContentFragment
import fr.torralio.editorial.features.article.EditorialMoreActionBottomSheetDialog
import org.json.JSONObject
import fr.torralio.editorial.features.pager.EditorialConfiguration
import fr.torralio.editorial.features.pager.EditorialPagerFragment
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
import org.robolectric.shadows.ShadowWebView
import unnamed.DefaultStorageServiceImpl
import unnamed.EditorialServiceImpl
import com.brivedex.androidapp.features.configuration.model.tabbar.TabType

/**
 * The pager tab and the editorial pages as the app joins them: the app's component and the editorial's, with the
 * content on the local server that the stored setting "editorial_server" names.
 */
@RunWith(RobolectricTestRunner::class)
class EditorialTest {

    /**
     * JUnit builds one instance per test method, so these fields, the server and the set-up
     * activity are new for each test.
     */
    private val app = RuntimeEnvironment.getApplication() as BrivedexApplication
    private val served = ServedConfiguration(app)
    private val component = app.appComponent!!
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity = controller.get()

    init {
        // Done in init, so the stored setting names the local server before any fragment exists.
        DefaultStorageServiceImpl(app).putString(EditorialServiceImpl.EDITORIAL_SERVER, served.server.origin)
    }

    @After
    fun close() {
        // The activity goes through pause, stop and destroy before the server closes, so its
        // fragments stop first.
        controller.pause().stop().destroy()
        served.close()
    }

    private fun show(fragment: androidx.fragment.app.Fragment) {
        // commitNow adds the fragment synchronously; idling then runs whatever its views posted to
        // the main looper.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Takes the first pager tab of the served configuration; each !! fails the test if a level is
     * missing.
     */
    private fun newsTab() = component.confManager().getConfiguration().application!!.tabsConfiguration!!.tabs!!
        .filterIsInstance<PagerTabBarItem>().first { it.type == TabType.PAGER }

    /**
     * Only the pages that the child fragment manager has created so far are returned, which is why
     * the live page is looked up after switching to it.
     */
    private fun pages(pager: EditorialPagerFragment) = pager.childFragmentManager.fragments.filterIsInstance<EditorialContentFragment>()

    /**
     * The URL last passed to loadUrl, or null if the page loaded its HTML as data instead.
     */
    private fun loaded(page: EditorialContentFragment) = shadowOf(page.requireView().findViewById<WebView>(R.id.editorial_webview)).lastLoadedUrl

    @Test
    fun pagerTabShowsItsPagesAndRubricRendersItsTemplate() {
        // A tablet-only page is appended to the second tab's pages, so that its device_type filter
        // can be checked.
        served.serve(served.bundled().apply {
            getJSONObject("application").getJSONObject("tabs_configuration").getJSONArray("tabs").getJSONObject(1).getJSONArray("pages").put(
                JSONObject("""{"type":"webview","id":"t","title":"Tablet","content_url":"https://www.media.example/t",
                    "parsing_filter":{"type":["device_type"],"device_type":"tablet"}}"""))
        }, component.confManager())
        val pager = TabPagerFragment.newInstance(newsTab())
        show(pager)
        assertEquals("a tablet's page is left out on a phone", listOf("Latest", "Live"),
            pager.getEditorialConfiguration().elements.map { it.pageTabConfiguration?.title })
        // the first page is the rubric "latest": the rubric template filled with its id, on the editorial server
        assertEquals("${served.server.origin}/rubric/latest", loaded(pages(pager).first()))
        // Moving to index 1 without animation creates the live page, which is then found by its
        // id.
        pager.pager().setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("${served.server.origin}/live", loaded(pages(pager).first { it.element.id == "live" }))
    }

    @Test
    fun aLinksContentActionsShowToggleAndShareThePressedArticle() {
        val pager = TabPagerFragment.newInstance(newsTab())
        show(pager)
        val page = pages(pager).first()
        val webView = page.requireView().findViewById<WebView>(R.id.editorial_webview)
        // Simulates a long press on a link: the hit-test result is set to an anchor with the URL,
        // the WebView's long-click listener is called directly, and the single action sheet is
        // returned.
        fun sheet(link: String): ViewGroup {
            shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link))
            shadowOf(webView).onLongClickListener.onLongClick(webView)
            shadowOf(Looper.getMainLooper()).idle()
            return page.childFragmentManager.fragments.filterIsInstance<EditorialContentActionBottomSheetDialog>().single()
                .requireView().findViewById(R.id.editorial_sheet)
        }
        // The first row toggles the favourite, which is keyed by the link's URL.
        sheet("https://www.media.example/a").getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(component.favoritesService().isFavorite("https://www.media.example/a"))

        val other = sheet("https://www.media.example/b")
        // A link not yet favourited still offers "Favourite", so the state is kept per link.
        assertEquals("an article not kept", "Favourite", (other.getChildAt(0) as TextView).text.toString())
        // The second row shares: the started activity wraps the send intent, which carries the
        // link and no subject.
        other.getChildAt(1).performClick()
        @Suppress("DEPRECATION")
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://www.media.example/b", share.getStringExtra(Intent.EXTRA_TEXT))
        assertNull("not the rubric's title", share.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    private fun openArticle(): EditorialContentFragment {
        // A single article with id a1, rendered through the "element" template with its id as the
        // only parameter.
        val article = EditorialElement("a1", null, false, false, null, EditorialTemplateContent("element", mapOf("id" to "a1")))
        val pager = EditorialPagerFragment.newInstance(EditorialConfiguration.EditorialArticleConfiguration(listOf(article)))
        show(pager)
        return pages(pager).single()
    }

    @Test
    fun openedArticleIsMarkedReadAndSharesItsAddress() {
        val page = openArticle()
        assertTrue(component.readArticleService().isRead("a1"))
        // a2 was never opened, so the read flag is kept per article.
        assertFalse(component.readArticleService().isRead("a2"))
        page.requireView().findViewById<android.view.View>(R.id.editorial_share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared address is the element path for id a1 on the editorial server.
        assertEquals("${served.server.origin}/element/a1", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun favouriteActionAddsThenRemoves() {
        val page = openArticle()
        val favorite = page.requireView().findViewById<android.view.View>(R.id.editorial_favorite)
        // Each click changes both the service state, keyed by the article id, and the button's
        // selected state; idling lets the posted update apply.
        favorite.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(component.favoritesService().isFavorite("a1"))
        assertTrue(favorite.isSelected)
        favorite.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(component.favoritesService().isFavorite("a1"))
        assertFalse(favorite.isSelected)
    }

    @Test
    fun elementTemplateOfTheConfigurationRendersItsParameters() {
        // An inline "element" template is configured; {{id}} is replaced from the element's
        // parameters.
        served.serve(served.bundled().put("templates", JSONObject().put("element", JSONObject().put("html", "<h1>{{id}}</h1>"))), component.confManager())
        val webView = shadowOf(openArticle().requireView().findViewById<WebView>(R.id.editorial_webview))
        assertEquals("<h1>a1</h1>", webView.lastLoadDataWithBaseURL.data)
        // An inline template is loaded as data, so no URL is loaded.
        assertNull(webView.lastLoadedUrl)
    }

    @Test
    fun moreOpensItsSheetAndOfferingAsksALoggedOutUserToLogIn() {
        val page = openArticle()
        page.requireView().findViewById<android.view.View>(R.id.editorial_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val more = page.childFragmentManager.fragments.filterIsInstance<EditorialMoreActionBottomSheetDialog>().single()
        val rows = more.requireView().findViewById<ViewGroup>(R.id.editorial_sheet)
        assertEquals(3, rows.childCount)
        // the page declares no alternate edition
        assertFalse(rows.getChildAt(1).isEnabled)
        // The third row is the offer. For a logged-out user, it opens the authentication
        // incitement sheet with the offer configuration.
        rows.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val incitement = page.childFragmentManager.fragments.filterIsInstance<AuthenticationIncitementBottomSheetDialog>().single()
        assertEquals(EditorialContentFragment.OFFER_INCITEMENT, incitement.viewModel.configurationName)
    }
}
