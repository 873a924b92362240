/*
 * Parses the polymorphic pages of a pager tab for Moshi. Each page is read as a generic map, and
 * its "type" key picks RubricPagerItem or WebviewPagerItem. Moshi's adapter for that class then
 * parses the map, and ListAdapter applies this to each element. FACTORY routes PagerItem and
 * List<PagerItem> requests here once it is added to a Moshi builder.
 */
package com.brivedex.androidapp.features.configuration.model.tabbar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.WildcardType
import unnamed.AppLogger

/**
 * Reads a page as the kind its "type" names. A page of an unknown type, or one missing a required key, is dropped:
 * it reads as null, and lists of pages leave it out.
 */
class PagerItemAdapter(private val moshi: Moshi) : JsonAdapter<PagerItem>() {

    override fun fromJson(reader: JsonReader): PagerItem? {
        // readJsonValue consumes the whole value, so a non-object such as a string returns null
        // with the reader still in step.
        val map = reader.readJsonValue() as? Map<*, *> ?: return null
        // For example, "rubric" maps to RUBRIC, while a missing or unknown type maps to null and
        // the page is dropped.
        val itemClass = when (PagerItemType.fromNameKey(map["type"] as? String)) {
            PagerItemType.RUBRIC -> RubricPagerItem::class.java
            PagerItemType.WEBVIEW -> WebviewPagerItem::class.java
            null -> return null
        }
        return try {
            moshi.adapter<PagerItem>(itemClass).fromJsonValue(map)
        } catch (e: JsonDataException) {
            AppLogger.d(e, "JsonDataException => Parsing ${itemClass.simpleName}")
            null
        }
    }

    override fun toJson(writer: JsonWriter, value: PagerItem?) {
        when (value) {
            is RubricPagerItem -> moshi.adapter(RubricPagerItem::class.java).toJson(writer, value)
            is WebviewPagerItem -> moshi.adapter(WebviewPagerItem::class.java).toJson(writer, value)
            else -> writer.nullValue()
        }
    }

    /** A list of pages without the dropped ones. */
    private class ListAdapter(private val itemAdapter: PagerItemAdapter) : JsonAdapter<List<PagerItem>>() {
        /**
         * A non-array yields null; given a rubric page and a page of unknown type, the result has
         * one element.
         */
        override fun fromJson(reader: JsonReader): List<PagerItem>? =
            (reader.readJsonValue() as? List<*>)?.mapNotNull { itemAdapter.fromJsonValue(it) }

        override fun toJson(writer: JsonWriter, value: List<PagerItem>?) {
            if (value == null) {
                writer.nullValue()
                return
            }
            writer.beginArray()
            value.forEach { itemAdapter.toJson(writer, it) }
            writer.endArray()
        }
    }

    companion object {
        @JvmField
        val FACTORY = Factory { type, annotations, moshi ->
            when {
                annotations.isNotEmpty() -> null
                // Only the exact abstract type matches, so the concrete classes' adapters
                // requested above never come back here.
                type == PagerItem::class.java -> PagerItemAdapter(moshi)
                isListOfPagerItem(type) -> ListAdapter(PagerItemAdapter(moshi))
                else -> null
            }
        }

        private fun isListOfPagerItem(type: java.lang.reflect.Type): Boolean {
            if (type !is ParameterizedType || Types.getRawType(type) != List::class.java) return false
            val element = type.actualTypeArguments[0]
            // A Kotlin List<PagerItem> can reach Moshi as List<? extends PagerItem>, so a wildcard
            // is compared by its upper bound.
            return (if (element is WildcardType) element.upperBounds[0] else element) == PagerItem::class.java
        }
    }
}
