/*
 * Models a tab's navigation bar, read from JSON by Moshi's generated adapter and passed between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel walk the eight
 * fields in the same order. Strings go through writeString and readString, nested objects through
 * writeParcelable and readParcelable, and the flag as an int.
 */
package com.brivedex.androidapp.features.configuration.model.application

import android.os.Parcel
import android.os.Parcelable
import com.brivedex.androidapp.features.configuration.adapter.properties.OptionalPropertyBooleanNotNull
import com.brivedex.androidapp.features.configuration.model.tabbar.StatusBarStyle
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fr.torralio.foundation.element.ElementColor

/**
 * The navigation bar of a tab: its title or left illustration, colours, folding and status bar style.
 */
@JsonClass(generateAdapter = true)
data class NavigationConfiguration(
    @Json(name = "left_illustration") val leftIllustration: Illustration? = null,
    @Json(name = "title_text") val titleText: String? = null,
    @Json(name = "accessibility_title") val accessibilityTitle: String? = null,
    @Json(name = "tint_color") val tintColor: ElementColor? = null,
    @Json(name = "background_color") val backgroundColor: ElementColor? = null,
    @OptionalPropertyBooleanNotNull @Json(name = "disable_folding") val disableFolding: Boolean = false,
    @Json(name = "status_bar_style") val statusBarStyle: StatusBarStyle? = null,
    @Json(name = "subscription_deeplink") val subscriptionDeeplink: String? = null,
) : Parcelable {

    override fun describeContents(): Int = 0

    /** Nested objects are parcelled with their class, so a null reads back as null. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order below is the parcel layout, and createFromParcel reads in it, so a new field
        // must be added at the same place in both.
        dest.writeParcelable(leftIllustration, flags)
        dest.writeString(titleText)
        dest.writeString(accessibilityTitle)
        dest.writeParcelable(tintColor, flags)
        dest.writeParcelable(backgroundColor, flags)
        // The flag goes as an int: true writes 1 and false writes 0, and any non-zero int reads
        // back as true.
        dest.writeInt(if (disableFolding) 1 else 0)
        dest.writeParcelable(statusBarStyle, flags)
        dest.writeString(subscriptionDeeplink)
    }

    companion object CREATOR : Parcelable.Creator<NavigationConfiguration> {
        /**
         * The loader that loaded this class, given to readParcelable to find the nested class
         * written with each value.
         */
        private val loader = NavigationConfiguration::class.java.classLoader

        override fun createFromParcel(parcel: Parcel) = NavigationConfiguration(
            leftIllustration = parcel.readParcelable(loader),
            titleText = parcel.readString(),
            accessibilityTitle = parcel.readString(),
            tintColor = parcel.readParcelable(loader),
            backgroundColor = parcel.readParcelable(loader),
            disableFolding = parcel.readInt() != 0,
            statusBarStyle = parcel.readParcelable(loader),
            subscriptionDeeplink = parcel.readString(),
        )

        override fun newArray(size: Int): Array<NavigationConfiguration?> = arrayOfNulls(size)
    }
}
