/*
 * Builds a FeaturesConfiguration by reading the whole JSON value into nested maps and converting
 * each known section by hand. A missing or non-object section becomes null. Each entry of the
 * incitement and alert sections becomes one model under its JSON key, and bad alert entries are
 * skipped one by one. Any exception while building is logged and turns the whole result into null.
 */
package fr.torralio.foundation.features_configuration

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import unnamed.AlertType
import unnamed.AppLogger
import unnamed.MapParser

internal class FeaturesConfigurationAdapter : JsonAdapter<FeaturesConfiguration>() {

    @Suppress("UNUSED_PARAMETER")
    @ToJson
    override fun toJson(writer: JsonWriter, value: FeaturesConfiguration?) {
    }

    @FromJson
    override fun fromJson(jsonReader: JsonReader): FeaturesConfiguration? {
        // Anything other than a JSON object at the top level yields null without logging.
        val jsonFeaturesConfiguration = jsonReader.readJsonValue() as? Map<String, Any> ?: return null
        return try {
            // These casts check only that each section is a map. The types of the inner values are
            // not checked here, so a section holding a non-object entry fails later, when that
            // entry is used, and lands in the catch below.
            val jsonMetadata = jsonFeaturesConfiguration["metadata"] as? Map<String, Any>
            val jsonAuthenticationIncitement = jsonFeaturesConfiguration["authentication_incitement"] as? Map<String, Map<String, Any>>
            val jsonSubscriptionIncitement = jsonFeaturesConfiguration["subscription_incitement"] as? Map<String, Map<String, Any>>
            val jsonAlert = jsonFeaturesConfiguration["payment_alert"] as? Map<String, Map<String, Any>>
            FeaturesConfiguration(
                metadata = if (jsonMetadata != null) {
                    Metadata(
                        hash = MapParser.str("hash", jsonMetadata)
                    )
                } else {
                    null
                },
                authenticationIncitements = if (jsonAuthenticationIncitement != null) {
                    // mutableMapOf keeps insertion order, so entries come out in the order the
                    // JSON object supplied them; an empty section gives an empty map, not null.
                    mutableMapOf<String, AuthenticationIncitement>().also {
                        // Every key gets an entry, even when none of its four texts is present, in
                        // which case all its fields are null.
                        jsonAuthenticationIncitement.forEach { (key, value) ->
                            it[key] = AuthenticationIncitement(
                                titleText = MapParser.str("title_text", value),
                                subtitleText = MapParser.str("subtitle_text", value),
                                loginText = MapParser.str("login_text", value),
                                signupText = MapParser.str("signup_text", value)
                            )
                        }
                    }
                } else {
                    null
                },
                subscriptionIncitements = if (jsonSubscriptionIncitement != null) {
                    mutableMapOf<String, SubscriptionIncitement>().also {
                        // Same per-key shape as above; none of the eight texts is required, so no
                        // subscription entry is ever dropped.
                        jsonSubscriptionIncitement.forEach { (key, value) ->
                            it[key] = SubscriptionIncitement(
                                titleText = MapParser.str("title_text", value),
                                subtitleText = MapParser.str("subtitle_text", value),
                                subscriptionText = MapParser.str("subscription_text", value),
                                subscriptionDeeplink = MapParser.str("subscription_deeplink", value),
                                footerText = MapParser.str("footer_text", value),
                                footerDeeplink = MapParser.str("footer_deeplink", value),
                                loginText = MapParser.str("login_text", value),
                                loginUnderlinedText = MapParser.str("login_underlined_text", value)
                            )
                        }
                    }
                } else {
                    null
                },
                paymentAlerts = if (jsonAlert != null) {
                    mutableMapOf<String, Alert>().also {
                        jsonAlert.forEach { (key, value) ->
                            // An alert missing a field is dropped; the others stay.
                            val title: String = MapParser.str("title", value) ?: return@forEach
                            val deeplinkTemplate: String = MapParser.str("deeplink_template", value) ?: return@forEach
                            val subtitle: String? = MapParser.str("subtitle", value)

                            it[key] = Alert(
                                type = when (value["type"]) {
                                    "success" -> AlertType.SUCCESS
                                    "info" -> AlertType.INFO
                                    "error" -> AlertType.ERROR
                                    "warning" -> AlertType.WARNING
                                    else -> {
                                        // The type is compared as stored in the map rather than
                                        // through MapParser; a missing type reaches this branch as
                                        // null and is logged as 'null'.
                                        AppLogger.warn("Unknown type : '${value["type"]}' => Parsing featuresConfiguration")
                                        return@forEach
                                    }
                                },
                                title = title,
                                subtitle = subtitle,
                                deeplinkTemplate = deeplinkTemplate
                            )
                        }
                    }
                } else {
                    null
                }
            )
        } catch (e: JsonDataException) {
            // Errors are logged with the FeaturesConfiguration label and then swallowed, so
            // callers see only null and cannot tell a parse failure from a non-object input.
            AppLogger.error(e, "JsonDataException => Parsing FeaturesConfiguration")
            null
        } catch (e: Exception) {
            AppLogger.error(e, "Exception => Parsing FeaturesConfiguration")
            null
        }
    }

    companion object
}
