package fr.torralio.editorial.features.article

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brivedex.androidapp.R
import fr.torralio.editorial.EditorialElement
import fr.torralio.editorial.EditorialHtmlContent
import fr.torralio.editorial.EditorialUrlContent

/**
 * One page of an editorial pager: a rubric, a web page or an article, shown in a web view.
 */
class EditorialContentFragment : Fragment() {

    @Suppress("DEPRECATION")
    val element: EditorialElement get() = requireArguments().getParcelable(ARG_ELEMENT)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_editorial_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webView = view.findViewById<WebView>(R.id.editorial_webview)
        when (val content = element.content) {
            is EditorialUrlContent -> webView.loadUrl(content.url)
            is EditorialHtmlContent -> webView.loadDataWithBaseURL(null, content.html, "text/html", "UTF-8", null)
        }
    }

    companion object {
        private const val ARG_ELEMENT = "element"
        private const val ARG_POSITION = "position"
        private const val ARG_ARTICLE = "article"

        fun newInstance(element: EditorialElement, position: Int, article: Boolean) = EditorialContentFragment().apply {
            arguments = bundleOf(ARG_ELEMENT to element, ARG_POSITION to position, ARG_ARTICLE to article)
        }
    }
}
