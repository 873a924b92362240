/*
 * Groups the optional metadata with maps of authentication incitements, subscription incitements
 * and payment alerts, each map keyed by whatever keys the JSON object uses.
 */
package fr.torralio.foundation.features_configuration

import com.squareup.moshi.Json

data class FeaturesConfiguration(
    @Json(name = "metadata") val metadata: Metadata? = null,
    @Json(name = "authentication_incitement")
    val authenticationIncitements: Map<String, AuthenticationIncitement>? = null,
    @Json(name = "subscription_incitement")
    val subscriptionIncitements: Map<String, SubscriptionIncitement>? = null,
    @Json(name = "payment_alert") val paymentAlerts: Map<String, Alert>? = null
)
