/*
 * Holds four optional strings from the JSON urls object of the subscription configuration, decoded
 * by Moshi and parcelled as four strings in declaration order.
 */
package com.brivedex.androidapp.features.configuration.model.subscription

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UrlsSubscriptionConfiguration(
    @Json(name = "receipt_info") val receiptInfo: String? = null,
    @Json(name = "silent_receipt_info") val silentReceiptInfo: String? = null,
    @Json(name = "associate_receipt") val associateReceipt: String? = null,
    @Json(name = "silent_associate_receipt") val silentAssociateReceipt: String? = null,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The strings are positional in the parcel, and createFromParcel reads them back in this
        // exact order. A null written here reads back as null.
        dest.writeString(receiptInfo)
        dest.writeString(silentReceiptInfo)
        dest.writeString(associateReceipt)
        dest.writeString(silentAssociateReceipt)
    }

    companion object CREATOR : Parcelable.Creator<UrlsSubscriptionConfiguration> {
        override fun createFromParcel(parcel: Parcel) =
            UrlsSubscriptionConfiguration(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

        /**
         * The array starts filled with nulls, to be filled by the caller.
         */
        override fun newArray(size: Int): Array<UrlsSubscriptionConfiguration?> = arrayOfNulls(size)
    }
}
