package fr.torralio.uikit.illustration

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.brivedex.androidapp.R
import unnamed.AppLogger
import unnamed.DrawableResizer
import unnamed.FittingMode
import unnamed.IllustrationViews
import unnamed.ImageLoaders
import unnamed.ImageSize

/**
 * [ImageView] to display an image from an embedded drawable or remote [ReusableIllustration] URL.
 * Optional [placeholder][showPlaceholder] if no image is available.
 */
@StabilityInferred(parameters = 0)
class ReusableIllustrationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Display a placeholder if no image are available.
     *
     * @see placeholderResId
     */
    var showPlaceholder: Boolean = false

    /**
     * Illustration recipe to display
     */
    var illustration: ReusableIllustration? = null

    /**
     * Night mode of illustration, `"dark"` for dark images.
     */
    var nightMode: String? = null

    /**
     * [RequestOptions] applied last to each load.
     */
    var requestOptions: RequestOptions? = null

    /**
     * [RequestListener] of each load.
     */
    var requestListener: RequestListener<Drawable>? = null

    /**
     * Check if the view has been laid out on screen, at least once.
     *
     * Otherwise the reload is posted with [post].
     */
    var laidOut: Boolean = false

    /**
     * Fitting mode to fill ratio if necessary
     */
    var fittingMode = FittingMode.SIZE

    /**
     * Scaled density used for loads.
     */
    var scaledDensity: Float = Resources.getSystem().displayMetrics.scaledDensity

    /**
     * Transformations to apply on the image.
     */
    var transformations: List<Transformation<Bitmap>> = emptyList()

    /**
     * Placeholder will be displayed if specified and no image are available.
     *
     * @see showPlaceholder
     */
    @DrawableRes
    var placeholderResId: Int? = R.drawable.ic_illustration_placeholder_ratio_3_2

    /**
     * Reload illustration according to [layoutParams] of this view.
     */
    fun reload() {
        // Do nothing if size is invalid
        val width = layoutParams.width.toFloat()
        val height = layoutParams.height.toFloat()
        val imageSize = ImageSize(width, height)
        when (fittingMode) {
            // Negative layout sizes are MATCH_PARENT or WRAP_CONTENT, so there is no pixel size to
            // request. SIZE gives up only when both are negative; WIDTH and HEIGHT need just their
            // own dimension.
            FittingMode.SIZE -> if (width < 0 && height < 0) return
            FittingMode.WIDTH -> if (width < 0) return
            FittingMode.HEIGHT -> if (height < 0) return
        }

        // Get image uri
        val nightMode = "dark" == nightMode
        // Null when there is no illustration or it has no URL template for this night mode; the
        // placeholder branches below then apply.
        val uri =
            illustration?.takeIf { it.hasUrlTemplate(nightMode) }?.let { illustration ->
                when (fittingMode) {
                    FittingMode.SIZE -> {
                        illustration.url(imageSize, scaledDensity, nightMode)
                    }

                    FittingMode.WIDTH -> {
                        illustration.urlWidth(width, scaledDensity, nightMode, null)
                    }

                    FittingMode.HEIGHT -> {
                        illustration.urlHeight(height, scaledDensity, nightMode, null)
                    }
                }
            }

        // Do nothing if the same uri is set and can be shown
        if (uri != null && tag == uri.toString()) {
            IllustrationViews.show(this)
            return
        }

        // Hide to avoid display previous image
        IllustrationViews.hide(this)

        // Set placeholder drawable, resized to the fitting mode if an uri is set
        var placeholderDrawable =
            placeholderResId?.let { ContextCompat.getDrawable(context, it) }
                ?.let { placeholderDrawable ->
                    illustration.takeIf { uri != null }?.let { illustration ->
                        var modifiedPlaceholderDrawable: Drawable? = placeholderDrawable
                        // In WIDTH and HEIGHT modes the placeholder is resized to the size the
                        // illustration computes for that dimension. SIZE, or no URI, keeps the
                        // drawable as it is.
                        if (fittingMode == FittingMode.WIDTH) {
                            modifiedPlaceholderDrawable =
                                DrawableResizer.resize(placeholderDrawable, illustration.sizeWidth(width), resources)
                        }
                        if (fittingMode == FittingMode.HEIGHT) {
                            modifiedPlaceholderDrawable =
                                DrawableResizer.resize(placeholderDrawable, illustration.sizeHeight(height), resources)
                        }
                        modifiedPlaceholderDrawable
                    } ?: placeholderDrawable
                }

        // Start image load
        val requestManager = ImageLoaders.requestManager(context) ?: return
        // Set before loading so a later reload with the same URI takes the early return. A null
        // tag never matches, so the next reload with a URI loads again. If there is no request
        // manager, the tag is left as it was.
        tag = if (uri != null) uri.toString() else null

        // Load image if uri is set
        if (uri != null) {
            IllustrationViews.show(this)

            // Set placeholders and options
            val request = requestManager.asDrawable().load(uri)
                .transform(*transformations.toTypedArray())
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .listener(requestListener)
                .let { requestOptions?.let(it::apply) ?: it }

            // Load into this view
            request.into(this)

            // Load image if uri is not set and placeholder should be displayed
        } else if (showPlaceholder && placeholderDrawable != null) {
            IllustrationViews.show(this)

            // Set placeholder and options for final load
            requestManager.asDrawable().load(placeholderDrawable)
                .transform(*transformations.toTypedArray())
                .listener(requestListener)
                .let { requestOptions?.let(it::apply) ?: it }
                .into(this)

            // Else, hide
        } else {
            IllustrationViews.hide(this)
        }
    }

    companion object {
        /**
         * Load an image from an embedded drawable or a remote [url][ReusableIllustration.url] in [illustration].
         * Do nothing if the same embedded image is already set.
         *
         * @param view         ReusableIllustrationView to fill in
         * @param illustration the illustration to load in ImageView
         * @param nightMode    `"dark"` for dark images
         * @param fittingMode  Fitting mode to fill ratio if necessary
         * @param scaledDensity Scaled density for image load
         */
        @JvmStatic
        fun load(
            view: ReusableIllustrationView,
            illustration: ReusableIllustration?,
            nightMode: String,
            fittingMode: FittingMode = FittingMode.SIZE,
            scaledDensity: Float = Resources.getSystem().displayMetrics.scaledDensity,
            listener: RequestListener<Drawable>? = null
        ) {
            view.illustration = illustration
            view.nightMode = nightMode
            view.fittingMode = fittingMode
            view.scaledDensity = scaledDensity
            view.transformations = emptyList()
            view.requestOptions = null
            view.requestListener = listener
            view.placeholderResId = R.drawable.ic_illustration_placeholder_ratio_3_2
            view.showPlaceholder = false
            // Every property is reset to its default so a reused view keeps nothing from an
            // earlier binding.
            view.laidOut = false

            // Do nothing if same embedded image has already been set
            val embeddedImageName = illustration?.embeddedImageName(view.context)
            // For embedded images the tag holds the image name, so an equal name means this
            // drawable is already loaded.
            if (embeddedImageName != null && view.tag == embeddedImageName) {
                IllustrationViews.show(view)
                return
            }

            // Stop if images can't be loaded
            val requestManager = ImageLoaders.requestManager(view.context) ?: return

            // Load embedded image if not null
            val embeddedImage = view.illustration?.embeddedImage(view.context)
            if (embeddedImage != null) {

                // Hide view
                IllustrationViews.hide(view)

                // Get drawable from embedded image
                val embeddedImageDrawable = try {
                    // Any failure to resolve the resource is logged and treated as no drawable, so
                    // the asset and URL paths below still run.
                    ResourcesCompat.getDrawable(view.resources, embeddedImage, null)
                } catch (e: Exception) {
                    AppLogger.e(e)
                    null
                }

                // Load embedded drawable if not null
                if (embeddedImageDrawable != null) {
                    // The tag is set before the load starts, so a repeat call with the same name
                    // returns early above.
                    view.tag = embeddedImageName

                    // Show view
                    IllustrationViews.show(view)

                    // Load embedded image
                    requestManager.asDrawable().load(embeddedImage)
                        .override(embeddedImageDrawable.intrinsicWidth, embeddedImageDrawable.intrinsicHeight)
                        .transform(*view.transformations.toTypedArray())
                        .listener(view.requestListener)
                        .let {
                            // SIZE crops to fill the view. WIDTH and HEIGHT fit the whole image
                            // inside it.
                            when (view.fittingMode) {
                                FittingMode.SIZE -> it.centerCrop()
                                FittingMode.WIDTH -> it.fitCenter()
                                FittingMode.HEIGHT -> it.fitCenter()
                            }
                        }
                        .let { view.placeholderResId?.let(it::placeholder) ?: it }
                        .let { view.requestOptions?.let(it::apply) ?: it }
                        .into(view)

                    return
                }
            }

            // Show placeholder or hide if asset names are defined
            if (!view.illustration?.assetNames.isNullOrEmpty()) {

                // Clear tag
                view.tag = null

                // Final placeholder drawable
                val placeholderResId = view.placeholderResId

                // Load placeholder if necessary
                if (view.showPlaceholder && placeholderResId != null) {

                    // Show view
                    IllustrationViews.show(view)

                    // Load default drawable
                    requestManager.asDrawable().load(placeholderResId)
                        .transform(*view.transformations.toTypedArray())
                        .listener(view.requestListener)
                        .let { view.requestOptions?.let(it::apply) ?: it }
                        .into(view)

                    return
                }

                // Hide view
                IllustrationViews.hide(view)
                return
            }

            // Reload if layout is ready
            if (view.laidOut) {
                // reload reads layoutParams, so it may only run once the view has been laid out.
                view.reload()

                // Else, reload later on the view's thread
            } else {
                // Queued on the view's message queue instead of running synchronously.
                view.post { view.reload() }
            }
        }
    }
}
