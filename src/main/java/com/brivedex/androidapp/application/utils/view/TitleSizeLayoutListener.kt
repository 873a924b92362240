/*
 * Waits until the title view has been measured with a positive width and height. It then
 * unregisters itself, so it runs only once, and applies the toolbar's computed title size.
 */
package com.brivedex.androidapp.application.utils.view

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

internal class TitleSizeLayoutListener(private val view: View, private val toolbar: ObsToolbar) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.apply {
            if (measuredWidth <= 0 || measuredHeight <= 0) return@apply

            viewTreeObserver.removeOnGlobalLayoutListener(this@TitleSizeLayoutListener)
            this as TextView
            toolbar.titleView.setTextSize(toolbar.titleTextSize)
        }
    }
}
