package unnamed

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import kotlin.properties.ReadOnlyProperty

/** The activity's view [id], looked up on first use, once its content is set. */
fun <V : View> Activity.bindView(@IdRes id: Int): ReadOnlyProperty<Activity, V> {
    val view: V by lazy { findViewById<V>(id) ?: error("No view ${resources.getResourceEntryName(id)} in $this") }
    return ReadOnlyProperty { _, _ -> view }
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun TextView.setTextStyle(@StyleRes style: Int) = setTextAppearance(style)
