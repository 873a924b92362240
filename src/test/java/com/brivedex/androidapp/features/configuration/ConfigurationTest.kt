/*
 * Robolectric tests of the app's configuration: the bundled document, downloads from a local
 * server kept in a temporary folder, and parsing. serve writes a file, or deletes it when content
 * is null, and server() stores the server's origin in the same storage each launch() reads.
 * Managers are built like the app's, so a download saved by one manager is what the next one
 * starts from. The tests cover listeners, refresh results, environment selection, rejection of
 * unparseable downloads, lenient parsing of tabs, pages and colours, and parcelling of tabs.
 */
package com.brivedex.androidapp.features.configuration

import android.content.Context
import android.os.Parcel
import com.brivedex.androidapp.di.module.ParserModule
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.brivedex.androidapp.features.configuration.model.tabbar.MenuTabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerTabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.RubricPagerItem
import com.brivedex.androidapp.features.configuration.model.tabbar.TabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.TabType
import com.brivedex.androidapp.features.configuration.model.tabbar.WebTabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.WebviewPagerItem
import com.brivedex.stubs.ConfigurationServer
import com.brivedex.androidapp.application.services.launchConfManager
import fr.torralio.foundation.element.ElementColor
import fr.torralio.configuration.ConfManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ConfParser
import unnamed.DefaultStorageServiceImpl
import unnamed.DeviceInfo
import unnamed.RefreshConfDataUseCase

@RunWith(RobolectricTestRunner::class)
class ConfigurationTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @get:Rule
    val serverFolder = TemporaryFolder()

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * This one storage is shared by server(), launch() and the selectors, so settings written
     * through it carry into later managers.
     */
    private val storage = DefaultStorageServiceImpl(context)
    private val moshi = ParserModule().provideMoshi()
    /**
     * The bundled text is read once per test; served variants are made from it by text
     * replacement.
     */
    private val bundled = context.assets.open("configuration-free-phone.json").bufferedReader().use { it.readText() }

    /** A manager built from the modules' providers, as the app's component builds it at each launch. */
    private fun launch(): ConfManager<Configuration> = launchConfManager(context, storage)

    /**
     * A null content deletes the file, so the server has nothing to return at that path.
     */
    private fun serve(path: String, content: String?) {
        val file = File(serverFolder.root, path)
        file.parentFile!!.mkdirs()
        if (content == null) file.delete() else file.writeText(content)
    }

    /** The local configuration server, with the app's setting pointing at it. */
    private fun server() = ConfigurationServer(serverFolder.root).also {
        // The origin must be stored before launch() builds a manager that downloads.
        storage.putString(RefreshConfDataUseCase.CONF_SERVER, it.origin)
    }

    /**
     * Tabs that fail to parse stay as null entries in this list.
     */
    private fun tabs(configuration: Configuration) = configuration.application!!.tabsConfiguration!!.tabs!!

    @Test
    fun bundledConfigurationGivesTheTabsAndTheirPages() {
        // No server is set up in this test, so the configuration comes from the bundled asset.
        val configuration = launch().getConfiguration()
        val tabs = tabs(configuration)

        assertEquals(
            listOf(TabType.WEB_VIEW, TabType.PAGER, TabType.KIOSK, TabType.MON_NOUVEL_OBS, TabType.SETTINGS),
            tabs.map { it?.type },
        )
        assertEquals("https://www.media.example/", (tabs[0] as WebTabBarItem).contentUrl)
        // Colours are packed ARGB ints; FF1A1A1A is opaque.
        assertEquals(0xFF1A1A1A.toInt(), tabs[0]!!.navigation!!.tintColor!!.light)
        val pages = (tabs[1] as PagerTabBarItem).pages!!
        assertEquals("latest", (pages[0] as RubricPagerItem).rubricId)
        assertEquals("https://www.media.example/live", (pages[1] as WebviewPagerItem).contentUrl)
        assertEquals("https://www.media.example/menu", (tabs[4] as MenuTabBarItem).contentUrl)
        // Every tab's icon must load as an embedded image.
        tabs.forEach { assertNotNull("icon of ${it!!.id}", it.tabIcon!!.embeddedImage(context)) }
        assertEquals("https://replica.media.example/api/", configuration.thirdParties!!.twipe!!.apiUrl)
        assertEquals(2, configuration.cmp!!.version)
    }

    @Test
    fun refreshFromTheServerReplacesTheConfigurationAndTellsTheListeners() {
        // The served document differs from the bundled one only in the support email.
        serve("app/v1/free/phone/configuration.json", bundled.replace("support@media.example", "help@media.example"))
        server().use {
            val manager = launch()
            val heard = mutableListOf<Pair<String?, String?>>()
            // Listeners receive the old and the new configuration, so each change is recorded as a
            // pair of emails.
            manager.listeners.add { old, new -> heard.add(old.clientSupport?.emailAddress to new.clientSupport?.emailAddress) }

            assertTrue(manager.refresh())

            assertEquals(listOf("support@media.example" to "help@media.example"), heard)
            assertEquals("help@media.example", manager.getConfiguration().clientSupport?.emailAddress)
            // An identical second download returns false and calls no listener, so one pair stays
            // recorded.
            assertFalse("the same download again is no change", manager.refresh())
            assertEquals(1, heard.size)
        }
        // The server is closed here, yet a new manager returns the downloaded email, so the
        // download was saved locally.
        assertEquals("the next launch starts from the download", "help@media.example",
            launch().getConfiguration().clientSupport?.emailAddress)
    }

    @Test
    fun theChosenEnvironmentStaysChosen() {
        val module = ConfModule()
        // The choice is stored in the shared storage, so a selector built over a new storage
        // object reads the same environment.
        module.confSelector(context, module.confPreferences(storage), DeviceInfo(context)).select("conf-stg-premium")
        val later = module.confSelector(context, module.confPreferences(DefaultStorageServiceImpl(context)), DeviceInfo(context))
        assertEquals("conf-stg-premium", later.selected.id)

        // The premium environment's path is served and refreshed; with that path the refresh
        // succeeds and sets premium to true.
        serve("app/v1/premium/phone/configuration.json", bundled.replace("\"premium\": false", "\"premium\": true"))
        server().use { assertTrue(launch().refresh()) }
        assertEquals(true, launch().getConfiguration().premium)
    }

    @Test
    fun aDownloadThatIsNoConfigurationKeepsTheCurrentOne() {
        server().use {
            val manager = launch()
            val current = manager.getConfiguration()
            // Any listener call fails the test, since no download below is taken.
            manager.listeners.add { _, _ -> throw AssertionError("no change expected") }

            // The three downloads are truncated JSON, tabs_configuration as a string instead of an
            // object, and no file at all; each refresh returns false.
            for (content in listOf("{\"application\": {\"tabs", "{\"application\": {\"tabs_configuration\": \"five\"}}", null)) {
                serve("app/v1/free/phone/configuration.json", content)
                assertFalse("$content", manager.refresh())
            }
            // The manager keeps the very same configuration object.
            assertSame(current, manager.getConfiguration())
            // A rejected download is not saved under the app's files folder.
            assertFalse(File(context.filesDir, "configuration-free-phone.json").exists())
        }
    }

    @Test
    fun tabsPagesAndColoursThatDoNotParseAreLeftOut() {
        // Tab a has no hash, b has an unknown type and c has no content_url; d is valid. Page p1
        // has an unknown type and p2 lacks rubric_id. The light tint "80336699" is ARGB with alpha
        // 0x80, and the dark tint "blue" is no colour.
        val json = """{"application": {"tabs_configuration": {"tabs": [
            {"type": "webview", "id": "a", "tab_title": "A", "analytics_identifier": "a", "content_url": "https://a.example"},
            {"type": "radio", "id": "b", "tab_title": "B", "analytics_identifier": "b", "hash": "b"},
            {"type": "webview", "id": "c", "tab_title": "C", "analytics_identifier": "c", "hash": "c"},
            {"type": "pager", "id": "d", "tab_title": "D", "analytics_identifier": "d", "hash": "d", "analytics_data": {"rubric": "news"},
             "navigation": {"tint_color": {"light": "80336699", "dark": "blue"}, "disable_folding": null},
             "pages": [{"type": "podcast", "id": "p1", "title": "P1"}, {"type": "rubric", "id": "p2", "title": "P2"},
                       {"type": "rubric", "id": "p3", "title": "P3", "rubric_id": "r3"}]}]}}}"""
        val tabs = tabs(ConfParser(moshi).parse(json)!!)

        // Unparsed tabs stay as nulls in place, while unparsed pages are removed from the list.
        assertEquals(listOf(null, null, null), tabs.take(3))
        val pager = tabs[3] as PagerTabBarItem
        assertEquals(listOf("p3"), pager.pages!!.map { it.id })
        assertEquals(mapOf("rubric" to "news"), pager.analyticsData)
        assertEquals(0x80336699.toInt(), pager.navigation!!.tintColor!!.light)
        assertNull(pager.navigation!!.tintColor!!.dark)
        // A null disable_folding reads as false.
        assertFalse(pager.navigation!!.disableFolding)
        // written back without its alpha digits, a transparent colour too
        assertEquals("""{"light":"336699"}""", moshi.adapter(ElementColor::class.java).toJson(ElementColor(0x00336699, null)))
    }

    @Test
    fun aTabGoesThroughAParcelAsItsOwnKind() {
        val tab = tabs(launch().getConfiguration())[1] as PagerTabBarItem
        val parcel = Parcel.obtain()
        // Writing through writeParcelable records the concrete class along with the fields.
        parcel.writeParcelable(tab, 0)
        // The position is rewound so the read starts at the written data.
        parcel.setDataPosition(0)

        // The copy is read through the base type's loader and cast back to the pager type, which
        // proves the concrete class survives the parcel.
        @Suppress("DEPRECATION")
        val copy = parcel.readParcelable<TabBarItem>(TabBarItem::class.java.classLoader) as PagerTabBarItem

        // Both pages come back in their order.
        assertEquals(listOf("latest", "live"), copy.pages!!.map { it.id })
        assertEquals(tab.navigation, copy.navigation)
        parcel.recycle()
    }
}
