/*
 * Maps a consent category mode to and from its name key string, and Moshi calls these annotated
 * methods when it handles ConsentCategoryMode values. Reading and writing use the same key, so a
 * written value reads back unchanged.
 */
package fr.torralio.foundation.filters.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import unnamed.ConsentCategoryMode

/**
 * Deserializes ConsentCategoryMode
 * ConsentCategoryMode is read from its name key:
 * * ANY
 * * ALL
 */
internal class ConsentCategoryModeJsonAdapter {

    @FromJson
    fun fromJson(jsonReader: JsonReader): ConsentCategoryMode? {

        // Any JSON value that is not a string, or a string that matches neither key exactly (the
        // match is case-sensitive), gives null instead of an error.
        return (jsonReader.readJsonValue() as? String)?.let {
            when (it) {
                ConsentCategoryMode.ANY.nameKey -> ConsentCategoryMode.ANY
                ConsentCategoryMode.ALL.nameKey -> ConsentCategoryMode.ALL
                else -> null
            }
        }
    }

    @ToJson
    fun toJson(mode: ConsentCategoryMode?): String? {
        // A null mode is written as null.
        return mode?.nameKey
    }
}
