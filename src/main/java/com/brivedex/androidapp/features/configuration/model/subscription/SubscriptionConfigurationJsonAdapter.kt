/*
 * Decodes and encodes SubscriptionConfiguration as a JSON object, handing each of the six keys to
 * a nested adapter that is obtained from Moshi once, at construction. fromJson records the keys it
 * saw in a bit mask. When all six were present it calls the primary constructor; otherwise it
 * calls the synthetic defaults constructor, which it finds by reflection and caches in
 * constructorRef. toJson writes the keys in a fixed order.
 */
package com.brivedex.androidapp.features.configuration.model.subscription

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubscriptionConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscriptionConfiguration>() {

    /**
     * Volatile so that a constructor looked up by one thread is seen by others; it stays null
     * until the first partial object is read.
     */
    @Volatile
    private var constructorRef: Constructor<SubscriptionConfiguration>? = null

    /**
     * The position of each name here is the branch number that selectName returns in fromJson, so
     * reordering the names needs matching changes there.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("urls", "receipt_check", "products_ids",
            "offer_change_product_codes", "backward_compatible_tags", "deeplinks" )
    private val nullableUrlsSubscriptionConfigurationAdapter:
            JsonAdapter<UrlsSubscriptionConfiguration?> =
        moshi.adapter(UrlsSubscriptionConfiguration::class.java, emptySet(), "urls")

    private val nullableReceiptCheckConfigurationAdapter:
            JsonAdapter<ReceiptCheckConfiguration?> =
        moshi.adapter(ReceiptCheckConfiguration::class.java, emptySet(), "receiptCheck")

    /**
     * One adapter serves both products_ids and offer_change_product_codes, since both are string
     * collections.
     */
    private val nullableMutableCollectionOfStringAdapter:
            JsonAdapter<Collection<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Collection::class.java,
                String::class.java),
            emptySet(),
            "productsIds"
        )

    private val nullableBackwardCompatibleTagsAdapter:
            JsonAdapter<BackwardCompatibleTags?> =
        moshi.adapter(
            BackwardCompatibleTags::class.java,
            emptySet(),
            "backwardCompatibleTags"
        )

    private val nullableDeeplinksConfigurationAdapter:
            JsonAdapter<DeeplinksConfiguration?> =
        moshi.adapter(
            DeeplinksConfiguration::class.java,
            emptySet(),
            "deeplinks"
        )

    /**
     * The 47 is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(")
        append("SubscriptionConfiguration")
        append(')')
    }

    override fun fromJson(reader: JsonReader): SubscriptionConfiguration {
        var urls: UrlsSubscriptionConfiguration? = null
        var receiptCheck: ReceiptCheckConfiguration? = null
        var productsIds: Collection<String>? = null
        var offerChangeProductCodes: Collection<String>? = null
        var backwardCompatibleTags: BackwardCompatibleTags? = null
        var deeplinks: DeeplinksConfiguration? = null
        // A set bit marks a property that was not read and keeps its default value
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // For a name not in options, selectName returns -1 without consuming it, so the name
            // is skipped before its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    urls = nullableUrlsSubscriptionConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    receiptCheck = nullableReceiptCheckConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    productsIds = nullableMutableCollectionOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    offerChangeProductCodes = nullableMutableCollectionOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    backwardCompatibleTags = nullableBackwardCompatibleTagsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    deeplinks = nullableDeeplinksConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // -64 has only the low six bits clear, so this holds just when all six keys were read. For
        // example, JSON with only urls and deeplinks leaves -1 with bits 0x1 and 0x20 cleared,
        // which is -34 and takes the reflection path.
        if (mask0 == -64) {
            return SubscriptionConfiguration(
                urls = urls,
                receiptCheck = receiptCheck,
                productsIds = productsIds,
                offerChangeProductCodes = offerChangeProductCodes,
                backwardCompatibleTags = backwardCompatibleTags,
                deeplinks = deeplinks
            )
        }
        // The synthetic constructor takes the six values, the mask and a marker parameter, filled
        // by the trailing null. Each set bit in the mask makes it use the declared default instead
        // of the passed value.
        val localConstructor: Constructor<SubscriptionConfiguration> = this.constructorRef
            ?: SubscriptionConfiguration::class.java.getDeclaredConstructor(
                UrlsSubscriptionConfiguration::class.java,
                ReceiptCheckConfiguration::class.java,
                Collection::class.java,
                Collection::class.java,
                BackwardCompatibleTags::class.java,
                DeeplinksConfiguration::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            urls,
            receiptCheck,
            productsIds,
            offerChangeProductCodes,
            backwardCompatibleTags,
            deeplinks,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubscriptionConfiguration?) {
        // Null is rejected rather than written; callers that need null output use a nullSafe
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key names here must match those in options so that fromJson can read back what
        // toJson writes.
        writer.name("urls")
        nullableUrlsSubscriptionConfigurationAdapter.toJson(writer, value_.urls)
        writer.name("receipt_check")
        nullableReceiptCheckConfigurationAdapter.toJson(writer, value_.receiptCheck)
        writer.name("products_ids")
        nullableMutableCollectionOfStringAdapter.toJson(writer, value_.productsIds)
        writer.name("offer_change_product_codes")
        nullableMutableCollectionOfStringAdapter.toJson(writer, value_.offerChangeProductCodes)
        writer.name("backward_compatible_tags")
        nullableBackwardCompatibleTagsAdapter.toJson(writer, value_.backwardCompatibleTags)
        writer.name("deeplinks")
        nullableDeeplinksConfigurationAdapter.toJson(writer, value_.deeplinks)
        writer.endObject()
    }
}
