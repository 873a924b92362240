/*
 * Parses a single Alert by reading the whole JSON value into a map and picking fields from it,
 * giving null instead of throwing on any bad input. The type string is mapped onto AlertType, and
 * any other string is logged and rejected.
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

internal class AlertAdapter : JsonAdapter<Alert>() {

    @Suppress("UNUSED_PARAMETER")
    @ToJson
    override fun toJson(writer: JsonWriter, value: Alert?) {
    }

    @FromJson
    override fun fromJson(jsonReader: JsonReader): Alert? {
        // A value that is not a JSON object gives null at once, before the try block is entered.
        val jsonAlert = jsonReader.readJsonValue() as? Map<String, Any> ?: return null
        return try {
            // type, title and deeplink_template are required, so a null from MapParser.str for any
            // of them ends parsing with null, while subtitle may stay null.
            val type = MapParser.str("type", jsonAlert) ?: return null
            val title = MapParser.str("title", jsonAlert) ?: return null
            val deeplinkTemplate = MapParser.str("deeplink_template", jsonAlert) ?: return null
            val subtitle = MapParser.str("subtitle", jsonAlert)
            Alert(
                type = when (type) {
                    "success" -> AlertType.SUCCESS
                    "info" -> AlertType.INFO
                    "error" -> AlertType.ERROR
                    "warning" -> AlertType.WARNING
                    else -> {
                        AppLogger.warn("Unknown type => Parsing Alert")
                        return null
                    }
                },
                title = title,
                subtitle = subtitle,
                deeplinkTemplate = deeplinkTemplate
            )
        } catch (e: JsonDataException) {
            AppLogger.error(e, "JsonDataException => Parsing Alert")
            null
        } catch (e: Exception) {
            AppLogger.error(e, "Exception => Parsing Alert")
            null
        }
    }

    companion object
}
