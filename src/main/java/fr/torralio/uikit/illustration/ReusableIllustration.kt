/*
 * Describes an illustration that can come from drawables bundled in the app or from a remote URL.
 * Drawables are looked up by asset name, optionally with a _light or _dark suffix first, depending
 * on embeddedImageOption. Remote URLs are rendered from a Mustache template, filled with rawJSON
 * plus a pixel width and height. Those dimensions come from the ratio-based size helpers and are
 * then scaled and clamped by size(). The Parcelable writer and ParcelCreator must read and write
 * the fields in exactly the same order.
 */
package fr.torralio.uikit.illustration

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.samskivert.mustache.Mustache
import unnamed.AppLogger
import unnamed.DesiredSizeListener
import unnamed.ErrorLogger
import unnamed.ImageSize
import kotlin.math.min

open class ReusableIllustration constructor(
    open val assetNames: List<String>? = null,
    open val urlTemplate: String? = null,
    open val urlDarkTemplate: String? = null,
    open val maxWidth: Float? = null,
    open val maxHeight: Float? = null,
    open val ratio: Float? = null,
    open val title: String? = null,
    open val caption: String? = null,
    open val credits: String? = null,
    open var rawJSON: HashMap<String, Any?>
) : Parcelable {

    // Selects which drawable variant is looked up before the plain asset name
    var embeddedImageOption: EmbeddedImageOption = EmbeddedImageOption.DEFAULT

    /**
     * Width-to-height ratio, falling back to defaultRatio; for example, sizeHeight(100) with no
     * ratio gives width 150.
     */
    private val effectiveRatio: Float
        get() = if (ratio != null) ratio as Float else defaultRatio

    /**
     * True only when some asset name equals value exactly; a null list gives false.
     */
    fun compareValueToEmbeddedImage(value: String): Boolean {
        if (assetNames == null) return false
        return assetNames?.firstOrNull { it == value } != null
    }

    override fun describeContents(): Int = 0

    /**
     * Collects candidate resource ids in priority order: the suffixed variant (for FORCE_LIGHT or
     * FORCE_DARK), then the plain names. getIdentifier returns 0 for unknown names, so the first
     * nonzero id wins. For ["a","b"] with FORCE_DARK, where only b_dark and a exist, the result is
     * b_dark's id.
     */
    fun embeddedImage(
        context: Context,
    ): Int? {
        if (assetNames == null) return null
        val list = ArrayList<Int>()
        if (embeddedImageOption == EmbeddedImageOption.FORCE_LIGHT) {
            assetNames?.map {
                context.resources.getIdentifier("${it}_light", "drawable", context.packageName)
            }?.let { list.addAll(it) }
        }
        if (embeddedImageOption == EmbeddedImageOption.FORCE_DARK) {
            assetNames?.map {
                context.resources.getIdentifier("${it}_dark", "drawable", context.packageName)
            }?.let { list.addAll(it) }
        }
        assetNames?.map {
            context.resources.getIdentifier(it, "drawable", context.packageName)
        }?.let { list.addAll(it) }
        return list.firstOrNull { it != 0 }
    }

    /**
     * Uses the same priority as embeddedImage, but returns the unsuffixed asset name even when it
     * was the _light or _dark variant that matched.
     */
    fun embeddedImageName(
        context: Context,
    ): String? {
        if (assetNames == null) return null
        if (embeddedImageOption == EmbeddedImageOption.FORCE_LIGHT) {
            assetNames?.firstOrNull {
                val lightImageName = "${it}_light"
                val id = context.resources.getIdentifier(lightImageName, "drawable", context.packageName)
                id != 0
            }?.let { return it }
        }
        if (embeddedImageOption == EmbeddedImageOption.FORCE_DARK) {
            assetNames?.firstOrNull {
                val darkImageName = "${it}_dark"
                val id = context.resources.getIdentifier(darkImageName, "drawable", context.packageName)
                id != 0
            }?.let { return it }
        }
        return assetNames?.firstOrNull {
            val id = context.resources.getIdentifier(it, "drawable", context.packageName)
            id != 0
        }
    }

    /**
     * The dark template is chosen only when isDark is true and it exists; otherwise urlTemplate is
     * checked.
     */
    fun hasUrlTemplate(isDark: Boolean): Boolean =
        (if (isDark && urlDarkTemplate != null) urlDarkTemplate else urlTemplate) != null

    // The scale is capped at 2.5, then the result is fitted into maxWidth / maxHeight keeping its aspect ratio
    fun size(size: ImageSize, screenScale: Float): ImageSize {
        // Example: 100x50 at screenScale 3 uses scale 2.5, giving 250x125. With maxWidth 200 that
        // becomes 200x100, and with maxHeight 80 it becomes 160x80.
        val effectiveScale = min(screenScale, 2.5f)
        var resultSize = ImageSize(
            width = size.width * effectiveScale,
            height = size.height * effectiveScale
        )
        val maxWidth = maxWidth
        val maxHeight = maxHeight
        // Width is clamped first and height second, on the already narrowed size, so both bounds
        // hold at the end.
        if (maxWidth != null && resultSize.width > maxWidth) {
            resultSize = ImageSize(
                width = maxWidth,
                height = maxWidth * resultSize.height / resultSize.width
            )
        }
        if (maxHeight != null && resultSize.height > maxHeight) {
            resultSize = ImageSize(
                width = maxHeight * resultSize.width / resultSize.height,
                height = maxHeight
            )
        }
        return resultSize
    }

    fun sizeHeight(height: Float): ImageSize {
        return ImageSize(height = height, width = height * effectiveRatio)
    }

    /**
     * Example: width 300 with the default ratio gives height 200.
     */
    fun sizeWidth(width: Float): ImageSize {
        return ImageSize(width = width, height = width / effectiveRatio)
    }

    fun url(
        size: ImageSize,
        screenScale: Float,
        isDark: Boolean,
        currentDesiredSizeListener: DesiredSizeListener? = null,
    ): Uri? {
        // Returns null before the listener is notified when no template applies.
        val template = (if (isDark && urlDarkTemplate != null) urlDarkTemplate else urlTemplate)
            ?: return null
        val itemSize = size(size, screenScale)

        // apply writes into rawJSON itself, so width and height replace any existing keys of those
        // names. They stay in the map afterwards and are included when it is parceled. toInt
        // truncates the fractional part.
        val data = rawJSON.apply {
            put("width", itemSize.width.toInt())
            put("height", itemSize.height.toInt())
        }

        // Notify the listener that a new desired size is requested
        currentDesiredSizeListener?.notifyToAuthor()

        return try {
            // defaultValue("") renders missing variables as empty text, and escapeHTML(false)
            // leaves characters such as & unescaped in the URL.
            val string = Mustache.compiler().defaultValue("").escapeHTML(false).compile(template).execute(data)
            if (string != null) {
                Uri.parse(string)
            } else {
                ErrorLogger.log("Invalid illustration URL: $string")
                null
            }
        } catch (e: Exception) {
            "Error: ${e.message} - Rendering Illustration url from template $template failed."
                    .also {
                        // Crashlytics logging has its own try, so a Crashlytics failure goes to
                        // AppLogger and the method still returns null.
                        try {
                            FirebaseCrashlytics.getInstance().log(it)
                        } catch (e: Exception) {
                            AppLogger.e("[Crashlytics] $e")
                        }
                    }
            ErrorLogger.log("Rendering Illustration url from template $template failed.")
            null
        }
    }

    /**
     * The height is turned into a width through the ratio, and url() then applies the scale and
     * the max bounds.
     */
    fun urlHeight(
        height: Float,
        screenScale: Float,
        isDark: Boolean,
        currentDesiredSizeListener: DesiredSizeListener?
    ): Uri? = url(
        size = sizeHeight(height),
        screenScale = screenScale,
        isDark = isDark,
        currentDesiredSizeListener = currentDesiredSizeListener,
    )

    fun urlWidth(
        width: Float,
        screenScale: Float,
        isDark: Boolean,
        currentDesiredSizeListener: DesiredSizeListener?
    ): Uri? = url(
        size = sizeWidth(width),
        screenScale = screenScale,
        isDark = isDark,
        currentDesiredSizeListener = currentDesiredSizeListener,
    )

    /**
     * Parcel has no nullable float, so each optional float is preceded by a 1 or 0 presence flag.
     * embeddedImageOption is not written, so a recreated instance starts at DEFAULT.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeStringList(assetNames)

            writeString(urlTemplate)
            writeString(urlDarkTemplate)

            val maxWidth = maxWidth
            if (maxWidth == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(maxWidth)
            }

            val maxHeight = maxHeight
            if (maxHeight == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(maxHeight)
            }

            val ratio = ratio
            if (ratio == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(ratio)
            }

            writeString(title)
            writeString(caption)
            writeString(credits)

            // The entry count goes first so the reader knows how many key and value pairs follow.
            // writeValue accepts only types that Parcel supports.
            writeInt(rawJSON.size)
            for ((key, value) in rawJSON) {
                writeString(key)
                writeValue(value)
            }
        }
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<ReusableIllustration> = ParcelCreator()

        /**
         * Width-to-height ratio used when ratio is null.
         */
        const val defaultRatio = 1.5f
    }

    /**
     * DEFAULT adds no suffixed lookup; it tries only the plain asset names.
     */
    enum class EmbeddedImageOption {
        FORCE_DARK,
        FORCE_LIGHT,
        DEFAULT,
    }

    class ParcelCreator : Parcelable.Creator<ReusableIllustration> {

        override fun createFromParcel(parcel: Parcel): ReusableIllustration {
            val assetNames = parcel.createStringArrayList()
            val urlTemplate = parcel.readString()
            val urlDarkTemplate = parcel.readString()

            // Each presence flag is read before its float, mirroring writeToParcel.
            val maxWidth = if (parcel.readInt() != 0) parcel.readFloat() else null
            val maxHeight = if (parcel.readInt() != 0) parcel.readFloat() else null
            val ratio = if (parcel.readInt() != 0) parcel.readFloat() else null

            val title = parcel.readString()
            val caption = parcel.readString()
            val credits = parcel.readString()

            val size = parcel.readInt()
            // The map is presized to the entry count read from the parcel.
            val rawJSON = HashMap<String, Any?>(size)
            for (i in 0 until size) {
                // Values are read with this class's class loader, so Parcelable values nested in
                // rawJSON can be resolved.
                rawJSON[parcel.readString()] = parcel.readValue(ReusableIllustration::class.java.classLoader)
            }

            return ReusableIllustration(
                assetNames = assetNames,
                urlTemplate = urlTemplate,
                urlDarkTemplate = urlDarkTemplate,
                maxWidth = maxWidth,
                maxHeight = maxHeight,
                ratio = ratio,
                title = title,
                caption = caption,
                credits = credits,
                rawJSON = rawJSON,
            )
        }

        override fun newArray(size: Int): Array<ReusableIllustration?> = arrayOfNulls(size)
    }
}
