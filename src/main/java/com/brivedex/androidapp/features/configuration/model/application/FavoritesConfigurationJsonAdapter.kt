/*
 * Converts FavoritesConfiguration to and from JSON with Moshi. fromJson matches each key against
 * options by index, hands the value to a nullable adapter for its type, and clears one bit in a
 * mask for every property it finds. If all eight were found it calls the primary constructor;
 * otherwise it calls the synthetic defaults constructor, which it looks up by reflection once and
 * caches in constructorRef. toJson writes all eight names every time and passes null values on to
 * the adapters.
 */
package com.brivedex.androidapp.features.configuration.model.application

import java.lang.reflect.Constructor
import unnamed.Adapters
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FavoritesConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<FavoritesConfiguration>() {

    /**
     * Filled lazily on the first partial object; if two threads race, both store the same
     * constructor, so the extra lookup is harmless.
     */
    @Volatile
    private var constructorRef: Constructor<FavoritesConfiguration>? = null

    /**
     * The position of each name is the index selectName returns, and the when branches in fromJson
     * depend on it: index n maps to property n and to mask bit 1 shl n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "disabled",
        "add_url",
        "remove_url",
        "list_url",
        "sync_success_interval",
        "sync_failure_interval",
        "favorites_sync_from_push_max_interval",
        "favorites_sync_max_interval",
    )

    /**
     * Uses the boxed Boolean type so the property can hold null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        Adapters.adapter(moshi, Boolean::class.javaObjectType, "disabled", "adapter(...)")

    private val nullableStringAdapter: JsonAdapter<String?> =
        Adapters.adapter(moshi, String::class.java, "addUrl", "adapter(...)")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        Adapters.adapter(moshi, Double::class.javaObjectType, "syncSuccessInterval", "adapter(...)")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(FavoritesConfiguration)")
    }

    /**
     * Consumes one JSON object; a name that appears twice is read twice, and the later value wins.
     */
    override fun fromJson(reader: JsonReader): FavoritesConfiguration {
        reader.beginObject()
        var disabled: Boolean? = null
        // Starts with every bit set; each property that is read clears its own bit, so any bit
        // still set marks a property that will get its default.
        var mask0 = -1
        var addUrl: String? = null
        var removeUrl: String? = null
        var listUrl: String? = null
        var syncSuccessInterval: Double? = null
        var syncFailureInterval: Double? = null
        var syncFromPushMaxInterval: Double? = null
        var syncMaxInterval: Double? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unrecognised key is dropped together with its value, so extra server
                    // fields do not cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the property counts as
                    // supplied with the value null.
                    disabled = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    addUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    removeUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    listUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    syncSuccessInterval = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    syncFailureInterval = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    syncFromPushMaxInterval = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    syncMaxInterval = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // All eight properties were read, so no defaults have to be applied
        if (mask0 == -256) {
            // -256 is ~0xFF, meaning the low eight bits were all cleared.
            return FavoritesConfiguration(
                disabled,
                addUrl,
                removeUrl,
                listUrl,
                syncSuccessInterval,
                syncFailureInterval,
                syncFromPushMaxInterval,
                syncMaxInterval,
            )
        }
        // The synthetic constructor takes the eight values plus the Int mask and a marker
        // parameter; each set bit tells it to replace that argument with the declared default.
        val localConstructor = this.constructorRef
            ?: FavoritesConfiguration::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Example: {"disabled":true,"list_url":"x"} leaves mask0 = -1 and ~1 and ~8 = -10, so
        // addUrl, removeUrl and the four intervals take their defaults. The trailing null fills
        // the marker slot.
        return localConstructor.newInstance(
            disabled,
            addUrl,
            removeUrl,
            listUrl,
            syncSuccessInterval,
            syncFailureInterval,
            syncFromPushMaxInterval,
            syncMaxInterval,
            mask0,
            null,
        )
    }

    /**
     * A null value_ is rejected here rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: FavoritesConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys follow the same names as options, so output produced here can be read back by
        // fromJson.
        writer.beginObject()
        writer.name("disabled")
        nullableBooleanAdapter.toJson(writer, value_.disabled)
        writer.name("add_url")
        nullableStringAdapter.toJson(writer, value_.addUrl)
        writer.name("remove_url")
        nullableStringAdapter.toJson(writer, value_.removeUrl)
        writer.name("list_url")
        nullableStringAdapter.toJson(writer, value_.listUrl)
        writer.name("sync_success_interval")
        nullableDoubleAdapter.toJson(writer, value_.syncSuccessInterval)
        writer.name("sync_failure_interval")
        nullableDoubleAdapter.toJson(writer, value_.syncFailureInterval)
        writer.name("favorites_sync_from_push_max_interval")
        nullableDoubleAdapter.toJson(writer, value_.syncFromPushMaxInterval)
        writer.name("favorites_sync_max_interval")
        nullableDoubleAdapter.toJson(writer, value_.syncMaxInterval)
        writer.endObject()
    }
}
