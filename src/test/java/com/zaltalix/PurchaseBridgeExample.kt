package com.zaltalix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of the purchase bridge (a React Native app in the field): it opens each purchase activity with
 * its intent, prints what the screen shows, buys on the plan screen and prints the result that reaches
 * [FentenoModule]. Run: `mvn -B test -Dtest=PurchaseBridgeExample`.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseBridgeExample {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString().replace("\n", ", "))
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun <T : AppCompatActivity> open(host: Activity, type: Class<T>, intent: Intent): T {
        host.startActivity(intent)
        return Robolectric.buildActivity(type, shadowOf(host).nextStartedActivity).setup().get()
            .also { println("${type.simpleName} ${intent.extras?.keySet()?.toList().orEmpty()} shows ${texts(it.findViewById(R.id.fragmentContainer))}") }
    }

    @Test
    fun run() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FentenoModule.onPurchaseResult = { result, plan -> println("purchase result: $result for plan ${plan?.id}") }
        val screens = listOf("presentationId" to "spring-offer", "productId" to "premium", "planId" to "monthly").map { (key, id) ->
            open(host, PLYProductActivity::class.java, PLYProductActivity.newIntent(host).putExtra(key, id))
        }
        // the module follows the last product screen opened: the plan's
        (screens.last().findViewById<ViewGroup>(R.id.fragmentContainer).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        println("plan screen closed: ${screens.last().isFinishing}")

        val subscriptions = open(host, PLYSubscriptionsActivity::class.java, Intent(host, PLYSubscriptionsActivity::class.java))
        subscriptions.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        println("subscriptions screen closed on back: ${subscriptions.isFinishing}")
    }
}
