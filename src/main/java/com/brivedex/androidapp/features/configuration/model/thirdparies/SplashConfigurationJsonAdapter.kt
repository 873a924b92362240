/*
 * Reads and writes SplashConfiguration as a JSON object with snake_case keys. fromJson matches
 * each key against options by index and records in a bitmask which of the four keys appeared. If
 * all four appeared, it calls the constructor directly; otherwise it uses the Kotlin
 * default-argument constructor, which it finds by reflection and caches.
 */
package com.brivedex.androidapp.features.configuration.model.thirdparies

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SplashConfigurationJsonAdapter(
	moshi: Moshi
) : JsonAdapter<SplashConfiguration>() {

	/**
	 * The positions 0 to 3 in this list are the branch indices used in fromJson.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("page_id", "format_id", "time_interval", "close_button_timeout")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "pageId")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "timeInterval")

	/**
	 * The reflective lookup runs only while this is null, and the constructor it finds is reused
	 * on later calls.
	 */
	@Volatile
	private var constructorRef: Constructor<SplashConfiguration>? = null

	override fun fromJson(reader: JsonReader): SplashConfiguration {
		var pageId: Int? = null
        var formatId: Int? = null
        var timeInterval: Double? = null
        var closeButtonTimeout: Double? = null
		// Starts with all bits set, and each key that is seen clears its bit, even when the key's
		// value is JSON null.
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					// selectName gives -1 for any other key, so the key and its value are skipped.
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					pageId = nullableIntAdapter.fromJson(reader)
					mask0 = mask0 and 0x00000001.inv()
				}
				1 -> {
					formatId = nullableIntAdapter.fromJson(reader)
					mask0 = mask0 and 0x00000002.inv()
				}
				2 -> {
					timeInterval = nullableDoubleAdapter.fromJson(reader)
					mask0 = mask0 and 0x00000004.inv()
				}
				3 -> {
					closeButtonTimeout = nullableDoubleAdapter.fromJson(reader)
					mask0 = mask0 and 0x00000008.inv()
				}
			}
		}
		reader.endObject()
		// -16 means the low four bits are all clear, so every key was present. If only page_id
		// appears, the mask is -2, and its set bits tell the default-argument constructor which
		// parameters take their defaults.
		return if (mask0 == -16) {
			SplashConfiguration(
				pageId = pageId,
                formatId = formatId,
                timeInterval = timeInterval,
                closeButtonTimeout = closeButtonTimeout,
			)
		} else {
			val localConstructor: Constructor<SplashConfiguration> = this.constructorRef ?:
				SplashConfiguration::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)!!.also {
					this.constructorRef = it
				}
			// The mask is passed on as the constructor's int parameter, and the trailing null
			// fills the DefaultConstructorMarker slot.
			localConstructor.newInstance(
				pageId,
                formatId,
                timeInterval,
                closeButtonTimeout,
				mask0,
				null
			)
		}
	}

	/**
	 * A null object throws; null fields go to the nullable adapters, and the writer's
	 * serializeNulls setting decides whether they appear in the output.
	 */
	override fun toJson(writer: JsonWriter, value_: SplashConfiguration?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("page_id")
		nullableIntAdapter.toJson(writer, value_.pageId)
		writer.name("format_id")
		nullableIntAdapter.toJson(writer, value_.formatId)
		writer.name("time_interval")
		nullableDoubleAdapter.toJson(writer, value_.timeInterval)
		writer.name("close_button_timeout")
		nullableDoubleAdapter.toJson(writer, value_.closeButtonTimeout)
		writer.endObject()
	}

	override fun toString(): String {
		return buildString(41) {
			append("GeneratedJsonAdapter(")
			append("SplashConfiguration")
			append(')')
		}
	}
}
