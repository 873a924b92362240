package com.brivedex.androidapp.features.configuration.model.subscription

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * All four URLs are optional. A missing key leaves that URL null.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class UrlsSubscriptionConfiguration(
    @Json(name = "receipt_info") val receiptInfo: String? = null,
    @Json(name = "silent_receipt_info") val silentReceiptInfo: String? = null,
    @Json(name = "associate_receipt") val associateReceipt: String? = null,
    @Json(name = "silent_associate_receipt") val silentAssociateReceipt: String? = null,
) : Parcelable
