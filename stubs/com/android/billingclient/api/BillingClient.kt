// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing, not served here): the store is
// not rebuilt. It holds only the members the app calls; the store it stands for answers unpaid (no purchases).
// Tests may build another client, holding purchases, through a Builder of their own.
package com.android.billingclient.api

import android.content.Context
import org.json.JSONObject

abstract class BillingClient {
    abstract fun startConnection(listener: BillingClientStateListener)
    abstract fun queryPurchasesAsync(productType: String, listener: PurchasesResponseListener)

    object ProductType {
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
    }

    open class Builder(val context: Context) {
        open fun build(): BillingClient = object : BillingClient() {
            override fun startConnection(listener: BillingClientStateListener) =
                listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))

            override fun queryPurchasesAsync(productType: String, listener: PurchasesResponseListener) =
                listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), emptyList())
        }
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String = "")

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

/** A purchase as the store describes it in [originalJson]. */
class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)
    val products: List<String> get() = listOfNotNull(json.optString("productId").takeIf { it.isNotEmpty() })
    val purchaseToken: String get() = json.optString("purchaseToken")
}
