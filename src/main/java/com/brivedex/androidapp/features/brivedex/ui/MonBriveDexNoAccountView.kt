/*
 * Builds a no-account screen from an inflated layout, styles two strings taken from resources, and
 * forwards taps to a listener. The constructor inflates the layout into this frame and looks up
 * the title, the login text and the create-account button. It then puts a font span on one
 * substring of the title and an underline span on one substring of the login text. Taps on the
 * login text and the button call the matching method of listener, which is read at tap time, so it
 * can be set after construction; while it is null, taps do nothing. The button can be shown or
 * removed later through setCreateAccountBtnVisibility.
 */
package com.brivedex.androidapp.features.brivedex.ui

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import com.brivedex.androidapp.R
import android.text.style.TypefaceSpan

@StabilityInferred(parameters = 0)
class MonBriveDexNoAccountView : FrameLayout {

    /**
     * Kept as a field because setCreateAccountBtnVisibility changes it after construction, while
     * the other views are only needed inside the constructor.
     */
    private val createAccountButton: TextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, 0, 0) {
        inflate(context, R.layout.view_mon_nouvel_obs_no_account, this)
        val connectWall = findViewById<NestedScrollView>(R.id.connect_wall_container)
        val noAccountTitle = findViewById<TextView>(R.id.no_account_title_tv)
        createAccountButton = findViewById(R.id.create_account_btn)
        val loginTv = findViewById<TextView>(R.id.login_tv)
        val regularText = context.getString(R.string.no_account_title_text)
        val noAccountTitleSpanable = SpannableString(regularText)
        val boldText = context.getString(R.string.no_account_title_bold_text)
        // If the bold resource string does not occur in the title, indexOf returns -1 and the
        // title is shown with no span; e.g. title "Join us now" with bold text "us" gives a span
        // from 5 to 7.
        val indexStart = noAccountTitleSpanable.indexOf(boldText)
        if (indexStart != -1) {
            val typeface = ResourcesCompat.getFont(context, R.font.latinogothic_medium)
            val customTypefaceSpan = TypefaceSpan(typeface)
            noAccountTitleSpanable.setSpan(customTypefaceSpan, indexStart, indexStart + boldText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        noAccountTitle.text = noAccountTitleSpanable

        val textAlreadyHaveAnAccount = context.getString(R.string.already_have_an_account_text)
        val alreadyHaveAccountSpanable = SpannableString(textAlreadyHaveAnAccount)
        val boldAlreadyHaveAccount = context.getString(R.string.already_have_an_account_uderline_text)
        val indexStartAccount = alreadyHaveAccountSpanable.indexOf(boldAlreadyHaveAccount)
        if (indexStartAccount != -1) {
            val underlineSpan = UnderlineSpan()
            alreadyHaveAccountSpanable.setSpan(underlineSpan, indexStartAccount, indexStartAccount + boldAlreadyHaveAccount.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        loginTv.text = alreadyHaveAccountSpanable

        loginTv.setOnClickListener { this.listener?.onLoginClick() }
        createAccountButton.setOnClickListener { this.listener?.onCreateAccountClick() }
    }

    fun setCreateAccountBtnVisibility(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        val toVisibility = if (isVisible) View.VISIBLE else View.GONE
        createAccountButton.visibility = toVisibility
    }

    interface NoAccountListener {
        fun onLoginClick()
        fun onCreateAccountClick()

    }

    var listener: NoAccountListener? = null

}
