/*
 * Shows the subscriptions fragment in the shared container layout and finishes the activity once
 * its back stack becomes empty.
 */
package com.zaltalix

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.fenteno.ext.Fenteno

class PLYSubscriptionsActivity: AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_ply_product_activity)

    // Because the fragment is on the back stack, pressing back pops it. The count then drops to
    // zero, which the listener below handles by finishing.
    supportFragmentManager.beginTransaction()
      .addToBackStack(null)
      .replace(R.id.fragmentContainer, Fenteno.subscriptionsFragment(), "SubscriptionsFragment")
      .commitAllowingStateLoss()

    supportFragmentManager.addOnBackStackChangedListener {
      if (supportFragmentManager.backStackEntryCount == 0)
        supportFinishAfterTransition()
    }
  }
}
