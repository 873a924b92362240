/*
 * Holds the optional subscription settings of the app configuration, decoded from JSON by Moshi
 * and passed between Android components as a Parcelable. Each property defaults to null when its
 * key is absent. The parcel layout is positional, so writeToParcel and createFromParcel must keep
 * the same order.
 */
package com.brivedex.androidapp.features.configuration.model.subscription

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionConfiguration(
    @Json(name = "urls") val urls: UrlsSubscriptionConfiguration? = null,
    @Json(name = "receipt_check") val receiptCheck: ReceiptCheckConfiguration? = null,
    @Json(name = "products_ids") val productsIds: Collection<String>? = null,
    @Json(name = "offer_change_product_codes") val offerChangeProductCodes: Collection<String>? = null,
    @Json(name = "backward_compatible_tags") val backwardCompatibleTags: BackwardCompatibleTags? = null,
    @Json(name = "deeplinks") val deeplinks: DeeplinksConfiguration? = null,
): Parcelable {

    override fun describeContents(): Int = 0

    /** Sections are parcelled with their classes, the product lists as string lists. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(urls, flags)
        dest.writeParcelable(receiptCheck, flags)
        // Any Collection is written as a list, so a set comes back as an ArrayList in its
        // iteration order; a null collection stays null.
        dest.writeStringList(productsIds?.toList())
        dest.writeStringList(offerChangeProductCodes?.toList())
        dest.writeParcelable(backwardCompatibleTags, flags)
        dest.writeParcelable(deeplinks, flags)
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionConfiguration> {
        /**
         * The class loader of this class resolves the class name that writeParcelable stored for
         * each nested section.
         */
        private val loader = SubscriptionConfiguration::class.java.classLoader

        override fun createFromParcel(parcel: Parcel) = SubscriptionConfiguration(
            parcel.readParcelable(loader),
            parcel.readParcelable(loader),
            parcel.createStringArrayList(),
            parcel.createStringArrayList(),
            parcel.readParcelable(loader),
            parcel.readParcelable(loader),
        )

        override fun newArray(size: Int): Array<SubscriptionConfiguration?> = arrayOfNulls(size)
    }
}
