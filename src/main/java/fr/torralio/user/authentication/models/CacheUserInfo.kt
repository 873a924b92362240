package fr.torralio.user.authentication.models

import com.squareup.moshi.JsonClass
import fr.torralio.user.subscription.model.ReceiptInfo
import java.util.Date

/**
 * Every property has a default, so missing keys never fail decoding. version, ghost and
 * remainingQuota fall back to 2, false and 0 rather than null. The property names are the keys of the
 * cached JSON (CacheUserInfoJsonAdapter). The Date fields need a Date
 * adapter registered on the Moshi instance. Numbers inside webviewInfo and analyticsInfo decode as
 * Double, so 30 is read back as 30.0.
 */
@JsonClass(generateAdapter = true)
internal class CacheUserInfo(
        val loginMethod: String? = null,

        val id: String? = null,

        val email: String? = null,

        val firstName: String? = null,

        val lastName: String? = null,

        val countryCode: String? = null,

        val postalCode: String? = null,

        val isBetaTester: Boolean? = null,

        val isBetaTesterTTS: Boolean? = null,

        val cappingEnabled: Boolean? = null,

        val cappingMode: String? = null,

        val cappingTolerance: Int? = null,

        val webviewInfo: Map<String, Any>? = null,

        val analyticsInfo: Map<String, Any>? = null,

        val services: List<String>? = null,

        val features: List<String>? = null,

        val magentoId: String? = null,

        val productCode: String? = null,

        val selectionCode: String? = null,

        val isStudent: Boolean? = null,

        val isPromoOffer: Boolean? = null,

        val isBeneficiary: Boolean? = null,

        val subscriptionApp: String? = null,

        val subscriptionDevice: String? = null,

        val subscriptionSource: String? = null,

        val subscriptionCardExpirationDate: Date? = null,

        val subscriptionOrderDate: Date? = null,

        val subscriptionBeginDate: Date? = null,

        val subscriptionEndDate: Date? = null,

        val subscriptionRangeDays: Int? = null,

        val fakeMagentoId: String? = null,

        val receiptInfo: ReceiptInfo? = null,

        val updatedAt: Date? = null,

        val version: Int = 2,

        val drupalId: String? = null,

        val canalId: String? = null,

        val userCategory: Int? = null,

        val userClass: String? = null,

        val ghost: Boolean = false,

        val remainingQuota: Int = 0,

        val maxOfferedArticles: Int? = null,

        val twipeToken: String? = null,

        val paymentAlertLabel: String? = null
)
