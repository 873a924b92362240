/*
 * A MaterialToolbar that inflates its own layout with a logo, a title, a subscribe button and a
 * user-menu button, and passes button clicks to an optional callback. When the title has been laid
 * out, a one-shot TitleSizeLayoutListener reads titleTextSize and applies it to the title. The
 * size depends on how many lines the text wraps to.
 */
package com.brivedex.androidapp.application.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.brivedex.androidapp.R
import fr.torralio.uikit.illustration.ReusableIllustrationView
import unnamed.DeviceInfo

internal class ObsToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = DEFAULT_VALUE
) : MaterialToolbar(context, attrs, defStyleAttr) {

    /**
     * Implemented by the screen hosting the toolbar. Set it through callback to receive taps on
     * the two buttons.
     */
    interface ToolbarCallback {
        fun onSubscribeClick()
        fun onUserMenuClick()
    }

    private val logoView: ReusableIllustrationView
    val titleView: TextView
    private val subscribeButton: MaterialButton
    private val userMenuButton: ImageButton

    @ColorInt
    val defaultBackgroundColor = ResourcesCompat.getColor(
        resources,
        R.color.toolbar_color,
        null
    )

    private var titleSize: DeviceInfo.Size = DeviceInfo.Size.S
    private var hasGlobalLayout: Boolean = false

    var callback: ToolbarCallback? = null
    /**
     * A title that wraps gets a smaller size picked by titleSize, while a one-line title gets 24.
     * For example, two lines with size S give 17. The value is passed to TextView.setTextSize, so
     * it is in sp.
     */
    internal val titleTextSize: Float
        get() = if (titleView.lineCount > 1) {
            when (titleSize) {
                DeviceInfo.Size.S, DeviceInfo.Size.M -> 17f
                DeviceInfo.Size.XS ->  16f
                DeviceInfo.Size.L, DeviceInfo.Size.XL -> 18f
            }
        } else {
            24f
        }

    init {
        // The layout must be inflated into this toolbar before the findViewById lookups below can
        // find the child views.
        View.inflate(context, R.layout.toolbar, this)

        logoView = findViewById(R.id.toolbar_logo_left)
        titleView = findViewById(R.id.toolbar_title_tv)
        subscribeButton = findViewById(R.id.toolbar_subscribe_btn)
        userMenuButton = findViewById(R.id.toolbar_user_menu_btn)

        titleView.viewTreeObserver.addOnGlobalLayoutListener(
            TitleSizeLayoutListener(titleView, this)
        )
        // The callback is read at click time, so it can be set after construction. While it is
        // null, taps do nothing.
        subscribeButton.setOnClickListener { callback?.onSubscribeClick() }
        userMenuButton.setOnClickListener { callback?.onUserMenuClick() }
    }

    fun setTitle(title: String?) {
        titleView.text = title
        titleView.invalidate()
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
