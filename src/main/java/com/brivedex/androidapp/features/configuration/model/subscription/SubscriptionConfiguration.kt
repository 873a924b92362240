package com.brivedex.androidapp.features.configuration.model.subscription

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class SubscriptionConfiguration(
    @Json(name = "urls") val urls: UrlsSubscriptionConfiguration? = null,
    @Json(name = "receipt_check") val receiptCheck: ReceiptCheckConfiguration? = null,
    @Json(name = "products_ids") val productsIds: Collection<String>? = null,
    @Json(name = "offer_change_product_codes") val offerChangeProductCodes: Collection<String>? = null,
    @Json(name = "backward_compatible_tags") val backwardCompatibleTags: BackwardCompatibleTags? = null,
    @Json(name = "deeplinks") val deeplinks: DeeplinksConfiguration? = null,
): Parcelable
