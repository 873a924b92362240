package fr.torralio.user.subscription.model

import java.util.Date

/**
 * What the account server knows of a store receipt: the product bought and until when it gives access (null when it
 * gives none).
 */
data class ReceiptInfo(
    val productId: String? = null,
    val expirationDate: Date? = null,
) {
    fun isActive(): Boolean = expirationDate?.after(Date()) == true
}
