package fr.torralio.user.subscription.model

/** The account server's answer about a receipt. */
data class ResponseReceiptInfo(val receiptInfo: ReceiptInfo? = null)
