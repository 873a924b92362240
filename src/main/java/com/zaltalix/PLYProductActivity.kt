/*
 * Hosts a purchase screen fragment chosen from the launching intent's extras and records the open
 * screen in FentenoModule. onCreate reads four optional string extras and picks a plan, product or
 * presentation fragment. Every choice gets the same callback, which forwards the result and plan
 * to FentenoModule.sendPurchaseResult. The activity then stores those extras with a weak reference
 * to itself, and onDestroy clears that reference.
 */
package com.zaltalix

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.ext.Fenteno
import io.fenteno.models.PLYPlan
import java.lang.ref.WeakReference

class PLYProductActivity : AppCompatActivity() {

  private val callback: (PLYProductViewResult, PLYPlan?) -> Unit = { result, plan ->
    FentenoModule.sendPurchaseResult(result, plan)
  }

  companion object {
    fun newIntent(activity: Activity): Intent {
      val intent = Intent(activity, PLYProductActivity::class.java)
      // NEW_TASK starts the screen in a new task, and MULTIPLE_TASK lets a further instance start
      // even when one already runs.
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK

      return intent
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_ply_product_activity)

    val presentationId = intent.extras?.getString("presentationId")
    val productId = intent.extras?.getString("productId")
    val planId = intent.extras?.getString("planId")
    val contentId = intent.extras?.getString("contentId")

    // A non-empty planId wins over productId. When both are null or empty, the presentation
    // fragment is used, and presentationId may itself be null.
    val fragment = when {
        !planId.isNullOrEmpty() ->
          Fenteno.planFragment(planId, presentationId, contentId, callback)
        !productId.isNullOrEmpty() ->
          Fenteno.productFragment(productId, presentationId, contentId, callback)
        else ->
          Fenteno.presentationFragment(presentationId, contentId, callback)
    }

    supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    FentenoModule.productActivity = FentenoModule.ProductActivity(presentationId, productId, planId, contentId).apply {
      activity = WeakReference(this@PLYProductActivity)
    }
  }

  override fun onDestroy() {
    // Only the weak reference is cleared; the stored ids stay on FentenoModule.productActivity.
    FentenoModule.productActivity?.activity = null
    super.onDestroy()
  }
}
