package com.zaltalix

import io.fenteno.ext.PLYProductViewResult
import io.fenteno.models.PLYPlan
import java.lang.ref.WeakReference

/**
 * The purchase-screen bridge's module. Its host (a React Native app, which opens the two activities with
 * their intents) sets [onPurchaseResult] and gets the result of the product screen through it, once.
 */
object FentenoModule {

    var onPurchaseResult: ((PLYProductViewResult, PLYPlan?) -> Unit)? = null

    var productActivity: ProductActivity? = null

    /** Hands the result to the host and closes the product screen that gave it. */
    fun sendPurchaseResult(result: PLYProductViewResult, plan: PLYPlan?) {
        val receiver = onPurchaseResult
        onPurchaseResult = null
        receiver?.invoke(result, plan)
        productActivity?.activity?.get()?.finish()
    }

    class ProductActivity(
        val presentationId: String?,
        val productId: String?,
        val planId: String?,
        val contentId: String?
    ) {
        var activity: WeakReference<PLYProductActivity>? = null
    }
}
