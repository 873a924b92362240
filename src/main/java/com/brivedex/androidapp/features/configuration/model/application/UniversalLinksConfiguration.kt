/*
 * Holds three optional regex strings for universal links, bound to snake_case JSON keys by Moshi
 * and passed between Android components as a Parcel.
 */
package com.brivedex.androidapp.features.configuration.model.application

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @property articleRegexNamed regular expression for article universal links
 * @property passwordLostRegex regular expression for password recovery universal links
 * @property passwordResetRegex regular expression for password reset universal links
 */
@JsonClass(generateAdapter = true)
data class UniversalLinksConfiguration(
    @Json(name = "article_regex_named")
    val articleRegexNamed: String? = null,
    @Json(name = "password_lost_regex")
    val passwordLostRegex: String? = null,
    @Json(name = "password_reset_regex")
    val passwordResetRegex: String? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        // Parcel fields are positional: Creator reads these strings back in this exact order, so
        // reordering or adding a field here needs the same change there; null strings pass through
        // as null.
        out.writeString(articleRegexNamed)
        out.writeString(passwordLostRegex)
        out.writeString(passwordResetRegex)
    }

    class Creator : Parcelable.Creator<UniversalLinksConfiguration> {
        /**
         * Arguments are evaluated in the order written, which matches the write order above; the
         * names alone do not set the read order.
         */
        override fun createFromParcel(parcel: Parcel) =
            UniversalLinksConfiguration(
                articleRegexNamed = parcel.readString(),
                passwordLostRegex = parcel.readString(),
                passwordResetRegex = parcel.readString(),
            )

        override fun newArray(size: Int) = arrayOfNulls<UniversalLinksConfiguration>(size)
    }

    companion object {
        @Suppress("ktlint:standard:property-naming", "MemberVisibilityCanBePrivate")
        @JvmField
        val CREATOR: Parcelable.Creator<UniversalLinksConfiguration> = Creator()
    }
}
