/*
 * One pager page. newInstance puts the element, position and article flag in the arguments.
 * onAttach builds the view model and services through EditorialContentComponent and, for an
 * article, starts capping. onViewCreated sets up the web view and the bottom bar. onAction serves
 * both the bar's buttons and the sheets, which call it on this page. The text-to-speech engine is
 * created on the first speak and shut down with the view. A script fills
 * viewModel.alternateEdition once an article loads, and "more" reads it when tapped.
 */
package fr.torralio.editorial.features.article

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import android.widget.Toast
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
import fr.torralio.editorial.features.article.bottombar.AlternateEditionsBottomBarAction
import fr.torralio.editorial.features.article.bottombar.EditorialBottomBarAction
import fr.torralio.editorial.features.article.bottombar.FavoriteEditorialBottomBarAction
import fr.torralio.editorial.features.article.bottombar.OfferArticleEditorialBottomBarAction
import fr.torralio.editorial.features.article.bottombar.SettingsEditorialBottomBarAction
import fr.torralio.editorial.features.article.bottombar.ShareEditorialBottomBarAction
import fr.torralio.editorial.features.article.bottombar.TTSEditorialBottomBarAction
import fr.torralio.editorial.features.article.di.EditorialContentFragmentModule
import fr.torralio.editorial.features.capping.CappingDisplayHelper
import org.json.JSONArray
import unnamed.EditorialContentViewModel
import unnamed.OfferedArticleService
import unnamed.SettingsNavigator

/**
 * One page of an editorial pager: a rubric, a web page or an article, shown in a web view. An article is
 * marked read when it shows, runs a capping session while on screen and has a bottom bar of
 * [EditorialBottomBarAction]s: favourite, share, text-to-speech, and "more" for the text size, the alternate
 * edition and offering the article. A long press on a rubric's link opens that article's content actions.
 */
class EditorialContentFragment : Fragment() {

    /**
     * This field and the next two are set by inject in onAttach and must not be read before.
     */
    lateinit var viewModel: EditorialContentViewModel

    lateinit var cappingDisplayHelper: CappingDisplayHelper

    lateinit var offeredArticleService: OfferedArticleService

    /**
     * Created on the first speak; shut down and cleared in onDestroyView.
     */
    private var tts: TextToSpeech? = null

    /**
     * !! throws when the arguments hold no element.
     */
    @Suppress("DEPRECATION")
    val element: EditorialElement get() = requireArguments().getParcelable(ARG_ELEMENT)!!
    /**
     * False when the flag is missing.
     */
    private val article: Boolean get() = requireArguments().getBoolean(ARG_ARTICLE)

    /**
     * Built in onViewCreated. The favourite observer keeps its isFavorite current, and
     * contentActions copies it, so neither works before the view exists.
     */
    private lateinit var favoriteAction: FavoriteEditorialBottomBarAction
    /**
     * Holds the playing and enabled state that showTts draws and speak changes.
     */
    private lateinit var ttsAction: TTSEditorialBottomBarAction

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The module gets this page, its content, its position, its tab title and false.
        EditorialContentComponent(
            EditorialComponent.from(context),
            EditorialContentFragmentModule(
                this, element.content, requireArguments().getInt(ARG_POSITION), element.pageTabConfiguration?.title, false,
            ),
        ).inject(this)
        // Only articles get capping. This runs after inject, which is what sets the helper.
        if (article) lifecycle.addObserver(cappingDisplayHelper)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_editorial_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webView = view.findViewById<WebView>(R.id.editorial_webview)
        val url = viewModel.url
        // Other pages keep the web view's default client.
        if (element.content is EditorialTemplateContent || article) webView.webViewClient = object : WebViewClient() {
            // A link of a rubric opens its article over the tab.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Article pages also use this client, but return false so their links load in the
                // web view itself.
                if (element.content !is EditorialTemplateContent) return false
                // Without a navigation host the link loads in place.
                val host = activity as? NavigationCallbacks ?: return false
                host.navigateTo(RouteConfigurationImpl.ARTICLE_ROUTE, mapOf(RouteConfigurationImpl.URL to request.url.toString()))
                return true
            }

            // An article's alternate edition is the one its page declares.
            override fun onPageFinished(view: WebView, url: String?) {
                if (article) view.evaluateJavascript(ALTERNATE_EDITION) { viewModel.alternateEdition.value = jsString(it) }
            }
        }
        // Returns true, consuming the press, only when a link was under the finger and its sheet
        // was shown.
        if (!article) webView.setOnLongClickListener {
            val link = webView.hitTestResult.takeIf { it.type == WebView.HitTestResult.SRC_ANCHOR_TYPE }?.extra
            link?.let { showSheet(EditorialContentActionBottomSheetDialog.newInstance(it, contentActions(it))) } != null
        }
        // A URL wins over HTML; with neither, nothing loads.
        if (url != null) webView.loadUrl(url) else viewModel.html?.let {
            webView.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
        }
        // Non-articles hide the bar, though its buttons are still wired below.
        view.findViewById<View>(R.id.editorial_bottom_bar).visibility = if (article) View.VISIBLE else View.GONE
        // Starts as not favourite until the view model's favorite value arrives.
        favoriteAction = FavoriteEditorialBottomBarAction(
            android.R.drawable.btn_star_big_on, android.R.drawable.btn_star_big_off,
            getString(R.string.editorial_favorite_checked), getString(R.string.editorial_favorite), false,
        )
        val favorite = view.findViewById<Button>(R.id.editorial_favorite)
        favorite.setOnClickListener { onAction(favoriteAction) }
        // Tied to the view's lifecycle, so it stops with the view. It also updates the action that
        // contentActions copies.
        viewModel.favorite.observe(viewLifecycleOwner) {
            favoriteAction.isFavorite = it
            favorite.isSelected = it
            show(favorite, if (it) favoriteAction.checkedDrawableRes else favoriteAction.uncheckedDrawableRes,
                if (it) favoriteAction.checkedtitleText else favoriteAction.uncheckedtitleText)
        }
        val share = shareAction()
        view.findViewById<Button>(R.id.editorial_share).apply { show(this, share.drawableRes, share.titleText) }
            .setOnClickListener { onAction(share) }
        // showTts draws the button from this action's isCurrentArticlePlaying and isEnabled.
        ttsAction = TTSEditorialBottomBarAction(
            android.R.drawable.ic_media_play, android.R.drawable.ic_media_pause, getString(R.string.editorial_tts), false, true,
        )
        val speak = view.findViewById<Button>(R.id.editorial_tts)
        showTts(speak)
        speak.setOnClickListener { onAction(ttsAction) }
        // The list is built at tap time, so the alternate-edition row reflects the value loaded by
        // then.
        view.findViewById<Button>(R.id.editorial_more).setOnClickListener {
            showSheet(EditorialMoreActionBottomSheetDialog.newInstance(moreActions()))
        }
    }

    private fun show(button: Button, drawable: Int, title: String) {
        button.text = title
        // The icon sits above the text.
        button.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0)
    }

    private fun showTts(button: Button) {
        show(button, if (ttsAction.isCurrentArticlePlaying) ttsAction.pauseDrawableRes else ttsAction.playDrawableRes, ttsAction.titleText)
        button.isEnabled = ttsAction.isEnabled
    }

    /**
     * A new action on each call.
     */
    private fun shareAction() = ShareEditorialBottomBarAction(android.R.drawable.ic_menu_share, getString(R.string.editorial_share))

    /** The actions on the article at [link]: its own favourite state, its address to share. */
    private fun contentActions(link: String) = listOf(favoriteAction.copy(isFavorite = viewModel.isFavorite(link)), shareAction())

    /**
     * The alternate edition is enabled only when the page declared one; offering is always
     * enabled.
     */
    private fun moreActions() = listOf(
        SettingsEditorialBottomBarAction(
            android.R.drawable.ic_menu_preferences, getString(R.string.editorial_text_size), getString(R.string.editorial_text_size_description),
        ),
        AlternateEditionsBottomBarAction(
            android.R.drawable.ic_menu_mapmode, getString(R.string.editorial_alternate_editions),
            getString(R.string.editorial_alternate_editions_description), getString(R.string.editorial_alternate_editions_none),
            viewModel.alternateEdition.value != null,
        ),
        OfferArticleEditorialBottomBarAction(
            android.R.drawable.ic_menu_send, getString(R.string.editorial_offer_description), getString(R.string.editorial_offer), true,
        ),
    )

    /**
     * Added as a child so the sheet's page can cast its parent fragment to this class.
     */
    private fun showSheet(sheet: Fragment) = childFragmentManager.beginTransaction().add(sheet, SHEET).commit()

    /**
     * Does nothing when the activity is not a NavigationCallbacks.
     */
    private fun navigateTo(route: String, properties: Map<String, Any?>?) = (activity as? NavigationCallbacks)?.navigateTo(route, properties)

    /** Does [action], on the page's own element or, from a content-action sheet, on the article at [target]. */
    fun onAction(action: EditorialBottomBarAction, target: String? = null) {
        // A null target means this page's element. The favourite's last argument tells whether it
        // is this page's own. TTS ignores the target. The alternate edition does nothing when
        // there is none. Offering asks a logged-out reader to log in first. A logged-in reader
        // gets a share intent for the returned link, or a refusal toast when the link is null.
        when (action) {
            is FavoriteEditorialBottomBarAction -> viewModel.toggleFavorite(target ?: element.id, FAVORITE_TYPE, target == null)
            is ShareEditorialBottomBarAction -> startActivity(if (target == null) viewModel.shareIntent() else viewModel.shareIntent(target, null))
            is TTSEditorialBottomBarAction -> speak()
            is SettingsEditorialBottomBarAction -> navigateTo(SettingsNavigator.TEXT_SIZE, null)
            is AlternateEditionsBottomBarAction -> viewModel.alternateEdition.value?.let {
                navigateTo(RouteConfigurationImpl.ARTICLE_ROUTE, mapOf(RouteConfigurationImpl.URL to it))
            }
            is OfferArticleEditorialBottomBarAction -> if (!viewModel.loggedIn) {
                showSheet(AuthenticationIncitementBottomSheetDialog.newInstance(OFFER_INCITEMENT))
            } else viewModel.offer(offeredArticleService, element.id) { link ->
                if (link != null) startActivity(viewModel.shareIntent(link))
                else Toast.makeText(requireContext(), R.string.editorial_offer_refused, Toast.LENGTH_LONG).show()
            }
        }
    }

    /** Reads the article's text aloud, or its title when the page gives no text; a second tap stops it. */
    private fun speak() {
        // Returns when the view is already gone.
        val button = view?.findViewById<Button>(R.id.editorial_tts) ?: return
        // Posted to the button because the engine's callbacks may arrive on another thread. It
        // updates the flag, then redraws.
        val playing = { on: Boolean -> button.post { ttsAction.isCurrentArticlePlaying = on; showTts(button) } }
        // A tap while playing stops the speech instead of starting it.
        if (ttsAction.isCurrentArticlePlaying) {
            tts?.stop()
            playing(false)
            return
        }
        val webView = requireView().findViewById<WebView>(R.id.editorial_webview)
        // Example: an empty body gives a blank string, so the web view's title is read, then the
        // view model's title, then "". The text is cut to the engine's maximum, QUEUE_FLUSH drops
        // anything queued, and the element id names the utterance.
        val say = { engine: TextToSpeech ->
            webView.evaluateJavascript("document.body.innerText") { text ->
                val words = jsString(text)?.takeIf { it.isNotBlank() } ?: webView.title ?: viewModel.title.orEmpty()
                engine.speak(words.take(TextToSpeech.getMaxSpeechInputLength()), TextToSpeech.QUEUE_FLUSH, null, element.id)
                playing(true)
            }
        }
        // Reuses the engine when there is one. Otherwise a new engine speaks once initialised, or
        // disables the button when initialisation fails.
        tts?.let(say) ?: run {
            // A var so the init listener can reach the engine being built. The !! relies on that
            // listener running after the constructor returns.
            var engine: TextToSpeech? = null
            engine = TextToSpeech(requireContext()) { status ->
                if (status == TextToSpeech.SUCCESS) say(engine!!) else button.post { ttsAction.isEnabled = false; showTts(button) }
            }
            // Either the end of the speech or an error resets the button to play.
            engine.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) = Unit
                override fun onDone(utteranceId: String?) {
                    playing(false)
                }

                // The deprecated one-argument form is abstract, so it must be overridden.
                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) {
                    playing(false)
                }
            })
            // Stored at once, before initialisation finishes.
            tts = engine
        }
    }

    override fun onDestroyView() {
        // Releases the engine. The next view creates a new one on its first speak.
        tts?.shutdown()
        tts = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the article is marked each time the page comes back.
        if (article) viewModel.onOpened(element.id)
    }

    companion object {
        private const val ARG_ELEMENT = "element"
        private const val ARG_POSITION = "position"
        private const val ARG_ARTICLE = "article"
        private const val SHEET = "editorial_sheet"
        /**
         * The type under which favourites made here are saved.
         */
        const val FAVORITE_TYPE = "article"
        /** The authentication incitement shown before offering an article. */
        const val OFFER_INCITEMENT = "offer_article"
        /**
         * The href of the first alternate link with an hreflang, or null. jsString decodes what
         * evaluateJavascript returns for it.
         */
        private const val ALTERNATE_EDITION =
            "(function(){var l=document.querySelector('link[rel=alternate][hreflang]');return l?l.href:null})()"

        /** The string that a script's JSON result holds; null for any other result. */
        private fun jsString(result: String?) = result?.takeIf { it.startsWith("\"") }?.let { JSONArray("[$it]").getString(0) }

        /**
         * The position goes to the view model's module in onAttach.
         */
        fun newInstance(element: EditorialElement, position: Int, article: Boolean) = EditorialContentFragment().apply {
            arguments = bundleOf(ARG_ELEMENT to element, ARG_POSITION to position, ARG_ARTICLE to article)
        }
    }
}
