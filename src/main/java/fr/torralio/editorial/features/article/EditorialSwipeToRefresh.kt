/*
 * Swipe-to-refresh layout that stops claiming a gesture once the finger has moved sideways further
 * than the system touch slop. Horizontal drags go to the children, while mostly vertical pulls
 * still reach the refresh handling.
 */
package fr.torralio.editorial.features.article

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.jvm.JvmOverloads
import kotlin.math.abs

class EditorialSwipeToRefresh @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context,
    attrs) {

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var lastTouchX: Float = 0f

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Every move in the gesture is measured from this x. For example, down at 100 and a
            // move to 130 with a slop of 24 gives 30, so interception is declined.
            lastTouchX = event.x
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // Horizontal moves beyond the touch slop are left to the children
            if (abs(event.x - lastTouchX) > touchSlop) {
                // This only declines this event; later moves are checked again against the same
                // starting x.
                return false
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
