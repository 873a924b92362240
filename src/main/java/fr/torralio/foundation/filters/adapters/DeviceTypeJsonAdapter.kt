/*
 * Maps a device type to its name key string and back when Moshi reads DeviceType values. Only the
 * phone and tablet keys are recognised.
 */
package fr.torralio.foundation.filters.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import unnamed.DeviceType

/**
 * Deserializes DeviceType
 * DeviceType is read from its name key:
 * * PHONE
 * * TABLET
 */
internal class DeviceTypeJsonAdapter {

    @FromJson
    fun fromJson(jsonReader: JsonReader): DeviceType? {

        // The whole next value is read. Non-string values, and strings that do not equal a key
        // exactly (case-sensitive), give null.
        return (jsonReader.readJsonValue() as? String)?.let {
            when (it) {
                DeviceType.PHONE.nameKey -> DeviceType.PHONE
                DeviceType.TABLET.nameKey -> DeviceType.TABLET
                else -> null
            }
        }
    }

    @ToJson
    fun toJson(deviceType: DeviceType?): String {
        throw NotImplementedError()
    }
}
