/*
 * Reads a JSON string pattern and passes it to RegexFactory to build a Regex.
 */
package fr.torralio.foundation.filters.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import unnamed.RegexFactory
import kotlin.text.Regex

/**
 * useful in case of a string pattern
 */
internal class RegexJsonAdapter {

    @FromJson
    fun fromJson(jsonReader: JsonReader): Regex? {
        // A non-string value gives null without calling RegexFactory.
        val regexString = jsonReader.readJsonValue() as? String ?: return null
        // Whatever the factory returns, null included, is the result.
        return RegexFactory.createRegex(regexString = regexString)

    }

    @ToJson
    fun toJson(regex: Regex?): String {
        throw NotImplementedError()
    }
}
