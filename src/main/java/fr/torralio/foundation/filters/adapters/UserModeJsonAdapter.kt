/*
 * Maps a user mode from its name key string when Moshi reads UserMode values. Only the ANY and ALL
 * keys are recognised.
 */
package fr.torralio.foundation.filters.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import unnamed.UserMode

/**
 * Deserializes UserMode
 * UserMode is read from its name key:
 * * ANY
 * * ALL
 */
internal class UserModeJsonAdapter {

    @FromJson
    fun fromJson(jsonReader: JsonReader): UserMode? {

        // Non-string values and unknown keys give null. The match is exact and case-sensitive.
        return (jsonReader.readJsonValue() as? String)?.let {
            when (it) {
                UserMode.ANY.nameKey -> UserMode.ANY
                UserMode.ALL.nameKey -> UserMode.ALL
                else -> null
            }
        }
    }

    @ToJson
    fun toJson(mode: UserMode?): String {
        throw NotImplementedError()
    }
}
