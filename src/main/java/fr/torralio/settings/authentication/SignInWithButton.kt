/*
 * FrameLayout that inflates the sign-in button layout and labels it from XML attributes. The
 * provider integer picks the Apple text for 0 or the Google text for 1, and any other value leaves
 * the text empty. An optional resource id adds a left drawable.
 */
package fr.torralio.settings.authentication

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.brivedex.androidapp.R
import unnamed.SignInWithButtonStyleable

class SignInWithButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_sign_in_button_with_button, this)
        context.obtainStyledAttributes(
            attrs,
            SignInWithButtonStyleable.attributes,
            0,
            0
        ).apply {
            // Attribute 1 selects the sign-in provider, attribute 0 the icon
            val provider = getInt(R.styleable.SignInWithButton_signInProvider, 0)
            val icon = getResourceId(R.styleable.SignInWithButton_signInIcon, -1)
            recycle()

            val textView = findViewById<TextView>(R.id.textView)
            // When signInProvider is omitted, getInt falls back to 0, so the Apple label is shown.
            textView.text = when (provider) {
                0 -> "Se connecter avec Apple"
                1 -> "Se connecter avec Google"
                else -> ""
            }

            // -1 is the fallback for a missing signInIcon, so in that case no drawable is set.
            if (icon != -1) {
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            }
        }
    }
}
