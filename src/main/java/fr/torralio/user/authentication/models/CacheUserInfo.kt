package fr.torralio.user.authentication.models

import com.squareup.moshi.JsonClass
import fr.torralio.user.subscription.model.ReceiptInfo
import java.util.Date

/**
 * Every property has a default, so missing keys never fail decoding. loyaltyLevel, hasPassword and
 * failedLoginCount fall back to 2, false and 0 rather than null. The Date fields need a Date
 * adapter registered on the Moshi instance. Numbers inside attributes and preferences decode as
 * Double, so 30 is read back as 30.0.
 */
@JsonClass(generateAdapter = true)
internal class CacheUserInfo(
        val firstName: String? = null,

        val lastName: String? = null,

        val email: String? = null,

        val phone: String? = null,

        val address: String? = null,

        val city: String? = null,

        val postalCode: String? = null,

        val isOptinNewsletter: Boolean? = null,

        val isOptinPartners: Boolean? = null,

        val isOptinResearch: Boolean? = null,

        val country: String? = null,

        val age: Int? = null,

        val attributes: Map<String, Any>? = null,

        val preferences: Map<String, Any>? = null,

        val favorites: List<String>? = null,

        val newsletters: List<String>? = null,

        val avatarUrl: String? = null,

        val pseudo: String? = null,

        val gender: String? = null,

        val isVerified: Boolean? = null,

        val isActive: Boolean? = null,

        val isSubscriber: Boolean? = null,

        val provider: String? = null,

        val providerId: String? = null,

        val accessToken: String? = null,

        val birthDate: Date? = null,

        val createdDate: Date? = null,

        val updatedDate: Date? = null,

        val expirationDate: Date? = null,

        val offerId: Int? = null,

        val offerName: String? = null,

        val receiptInfo: ReceiptInfo? = null,

        val receiptDate: Date? = null,

        val loyaltyLevel: Int = 2,

        val subscriptionType: String? = null,

        val subscriptionStatus: String? = null,

        val subscriptionId: Int? = null,

        val paymentMethod: String? = null,

        val hasPassword: Boolean = false,

        val failedLoginCount: Int = 0,

        val sourceId: Int? = null,

        val sourceName: String? = null,

        val sourceUrl: String? = null
)
