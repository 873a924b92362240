/*
 * Stores the editorial server's origin and serves a configuration whose prefetch URL points at
 * prefetch.json. It then writes three files behind the served server: one article, one live page
 * and the plan. The plan has one group with an element item for ids a1 and missing, a webview item
 * with no urls, and a webview item with the live URL. prefetch must report two stored items. The
 * storage in cacheDir/prefetch must hold both pages and nothing for the missing id.
 */
package com.brivedex.androidapp.features.prefetch

import com.brivedex.androidapp.application.services.ServedConfiguration
import com.brivedex.androidapp.di.component.BrivedexApplication
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.DefaultStorageServiceImpl
import unnamed.EditorialServiceImpl
import unnamed.PrefetchManagerImpl
import unnamed.PrefetchStorageServiceImpl

/** Prefetch as the app's component builds it: the configuration's plan, from the editorial server, into cacheDir/prefetch. */
@RunWith(RobolectricTestRunner::class)
class PrefetchTest {

    private val app = RuntimeEnvironment.getApplication() as BrivedexApplication
    private val served = ServedConfiguration(app)

    @After
    fun close() = served.close()

    @Test
    fun storesTheListedContentAndSkipsAFailingOrDroppedItem() {
        // The editorial server's origin is stored before the component's services are taken, so
        // element ids resolve against the local server.
        DefaultStorageServiceImpl(app).putString(EditorialServiceImpl.EDITORIAL_SERVER, served.server.origin)
        val component = app.appComponent!!
        // The configuration is served into the component's own ConfManager, the one the
        // component's prefetch manager is built on.
        served.serve(served.bundled().apply {
            getJSONObject("application").put("prefetch", JSONObject().put("url", "https://www.media.example/prefetch.json"))
        }, component.confManager())
        served.file("element/a1").writeText("article a1")
        served.file("live").writeText("live page")
        val items = JSONArray()
            .put(JSONObject().put("type", "element").put("ids", JSONArray().put("a1").put("missing")))
            .put(JSONObject().put("type", "webview"))
            .put(JSONObject().put("type", "webview").put("urls", JSONArray().put("https://www.media.example/live")))
        served.file("prefetch.json").writeText(JSONObject()
            .put("metadata", JSONObject().put("hash", "h1"))
            .put("prefetch_groups", JSONArray().put(JSONObject().put("items", items)))
            .toString())

        // Two items: a1 and the live page; the missing id and the webview item without urls add
        // nothing to the count.
        assertEquals(2, (component.prefetchManager() as PrefetchManagerImpl).prefetch())
        val storage = PrefetchStorageServiceImpl(File(app.cacheDir, "prefetch"))
        assertEquals("article a1", storage.file("${served.server.origin}/element/a1")!!.readText())
        assertEquals("live page", storage.file("${served.server.origin}/live")!!.readText())
        assertNull(storage.file("${served.server.origin}/element/missing"))
    }
}
