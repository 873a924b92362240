// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing, not served here): the store is
// not rebuilt. It holds only the members the app calls; the store it stands for answers unpaid (no purchases).
package com.android.billingclient.api

import android.content.Context

abstract class BillingClient {
    class Builder(val context: Context)
}
