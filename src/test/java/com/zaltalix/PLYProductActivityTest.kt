/*
 * Opens the product activity under Robolectric with string extras and reads the first TextView of
 * its fragment to check which id it shows. A click on the second child then checks the result
 * passed to FentenoModule's callback and that the activity finishes.
 */
package com.zaltalix

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.models.PLYPlan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PLYProductActivityTest {

    /**
     * A plain host activity only supplies a context for newIntent; the product activity is then
     * launched directly with that intent, each extra as a string.
     */
    private fun open(vararg extras: Pair<String, String>): PLYProductActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = PLYProductActivity.newIntent(host).apply { extras.forEach { putExtra(it.first, it.second) } }
        return Robolectric.buildActivity(PLYProductActivity::class.java, intent).setup().get()
    }

    private fun PLYProductActivity.screen() =
        supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.requireView() as ViewGroup

    private fun PLYProductActivity.shown() = (screen().getChildAt(0) as TextView).text.toString()

    @Test
    fun showsThePlanElseTheProductElseThePresentation() {
        // When planId is set, the presentation is still shown alongside it, but the product is
        // not.
        assertEquals("Plan: monthly\nPresentation: offer",
            open("planId" to "monthly", "productId" to "premium", "presentationId" to "offer").shown())
        // An empty planId counts as absent, so productId is used; likewise, an empty productId
        // falls through to presentationId.
        assertEquals("Product: premium", open("planId" to "", "productId" to "premium").shown())
        assertEquals("Presentation: offer", open("productId" to "", "presentationId" to "offer").shown())
    }

    @Test
    fun purchaseResultReachesTheModuleAndClosesTheScreen() {
        var received: Pair<PLYProductViewResult, PLYPlan?>? = null
        // Set before opening, so the callback is in place when the click fires.
        FentenoModule.onPurchaseResult = { result, plan -> received = result to plan }
        val activity = open("planId" to "monthly", "contentId" to "article-1")
        assertEquals("article-1", FentenoModule.productActivity?.contentId)

        activity.screen().getChildAt(1).performClick()

        // The click reports CANCELLED, with the plan built from the planId extra.
        assertEquals(PLYProductViewResult.CANCELLED to PLYPlan("monthly"), received)
        assertTrue(activity.isFinishing)
    }
}
