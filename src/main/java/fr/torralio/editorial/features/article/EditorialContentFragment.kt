package fr.torralio.editorial.features.article

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import fr.torralio.editorial.EditorialTemplateContent
import unnamed.NavigationCallbacks
import unnamed.RouteConfigurationImpl
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brivedex.androidapp.R
import fr.torralio.editorial.EditorialElement
import fr.torralio.editorial.di.EditorialComponent
import fr.torralio.editorial.di.EditorialContentComponent
import fr.torralio.editorial.features.article.di.EditorialContentFragmentModule
import fr.torralio.editorial.features.capping.CappingDisplayHelper
import unnamed.EditorialContentViewModel

/**
 * One page of an editorial pager: a rubric, a web page or an article, shown in a web view. An article is
 * marked read when it shows, runs a capping session while on screen and has a bottom bar (favourite, share).
 */
class EditorialContentFragment : Fragment() {

    lateinit var viewModel: EditorialContentViewModel

    lateinit var cappingDisplayHelper: CappingDisplayHelper

    @Suppress("DEPRECATION")
    val element: EditorialElement get() = requireArguments().getParcelable(ARG_ELEMENT)!!
    private val article: Boolean get() = requireArguments().getBoolean(ARG_ARTICLE)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EditorialContentComponent(
            EditorialComponent.from(context),
            EditorialContentFragmentModule(
                this, element.content, requireArguments().getInt(ARG_POSITION), element.pageTabConfiguration?.title, false,
            ),
        ).inject(this)
        if (article) lifecycle.addObserver(cappingDisplayHelper)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_editorial_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webView = view.findViewById<WebView>(R.id.editorial_webview)
        val url = viewModel.url
        // A link of a rubric opens its article over the tab.
        if (element.content is EditorialTemplateContent) webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val host = activity as? NavigationCallbacks ?: return false
                host.navigateTo(RouteConfigurationImpl.ARTICLE_ROUTE, mapOf(RouteConfigurationImpl.URL to request.url.toString()))
                return true
            }
        }
        if (url != null) webView.loadUrl(url) else viewModel.html?.let {
            webView.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
        }
        view.findViewById<View>(R.id.editorial_bottom_bar).visibility = if (article) View.VISIBLE else View.GONE
        val favorite = view.findViewById<Button>(R.id.editorial_favorite)
        favorite.setOnClickListener { viewModel.toggleFavorite(element.id, FAVORITE_TYPE) }
        viewModel.favorite.observe(viewLifecycleOwner) { favorite.isSelected = it }
        view.findViewById<Button>(R.id.editorial_share).setOnClickListener { startActivity(viewModel.shareIntent()) }
    }

    override fun onResume() {
        super.onResume()
        if (article) viewModel.onOpened(element.id)
    }

    companion object {
        private const val ARG_ELEMENT = "element"
        private const val ARG_POSITION = "position"
        private const val ARG_ARTICLE = "article"
        const val FAVORITE_TYPE = "article"

        fun newInstance(element: EditorialElement, position: Int, article: Boolean) = EditorialContentFragment().apply {
            arguments = bundleOf(ARG_ELEMENT to element, ARG_POSITION to position, ARG_ARTICLE to article)
        }
    }
}
