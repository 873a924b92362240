// Stand-in for the purchase-screen SDK's entry point (a billing service, not rebuilt): each screen is a plain
// fragment that says what it was asked to show; its purchase button ends in CANCELLED, as the store answers unpaid.
package io.fenteno.ext

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.fenteno.models.PLYPlan

object Fenteno {
    fun planFragment(planId: String, presentationId: String?, contentId: String?,
                     callback: (PLYProductViewResult, PLYPlan?) -> Unit): Fragment =
        FentenoFragment.of(listOf("Plan" to planId, "Presentation" to presentationId, "Content" to contentId), planId, callback)

    fun productFragment(productId: String, presentationId: String?, contentId: String?,
                        callback: (PLYProductViewResult, PLYPlan?) -> Unit): Fragment =
        FentenoFragment.of(listOf("Product" to productId, "Presentation" to presentationId, "Content" to contentId), null, callback)

    fun presentationFragment(presentationId: String?, contentId: String?,
                             callback: (PLYProductViewResult, PLYPlan?) -> Unit): Fragment =
        FentenoFragment.of(listOf("Presentation" to (presentationId ?: "default"), "Content" to contentId), null, callback)

    /** The user's subscriptions: the store answers unpaid, so there are none. */
    fun subscriptionsFragment(): Fragment = FentenoFragment.of(listOf("Subscriptions" to "none"), null, null)
}

class FentenoFragment : Fragment() {
    private var callback: ((PLYProductViewResult, PLYPlan?) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val planId = requireArguments().getString(PLAN_ID)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = requireArguments().getString(DESCRIPTION) })
            callback?.let { callback ->
                addView(Button(context).apply {
                    text = "Purchase"
                    setOnClickListener { callback(PLYProductViewResult.CANCELLED, planId?.let(::PLYPlan)) }
                })
            }
        }
    }

    companion object {
        private const val DESCRIPTION = "description"
        private const val PLAN_ID = "planId"

        fun of(lines: List<Pair<String, String?>>, planId: String?,
               callback: ((PLYProductViewResult, PLYPlan?) -> Unit)?) = FentenoFragment().apply {
            this.callback = callback
            arguments = Bundle().apply {
                putString(DESCRIPTION, lines.filter { it.second != null }.joinToString("\n") { "${it.first}: ${it.second}" })
                putString(PLAN_ID, planId)
            }
        }
    }
}
