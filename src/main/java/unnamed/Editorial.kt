package unnamed

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.samskivert.mustache.Mustache
import fr.torralio.configuration.ConfManager
import fr.torralio.editorial.EditorialContentInterface
import fr.torralio.editorial.EditorialHtmlContent
import fr.torralio.editorial.EditorialTemplateContent
import fr.torralio.editorial.EditorialUrlContent
import fr.torralio.foundation.visibility.AppVisibilityHelper
import fr.torralio.foundation.webview.model.WebviewTemplate
import javax.inject.Inject
import kotlinx.coroutines.launch

// The editorial library's names for the app's bindings: each points at the one thing the app binds.
typealias Ads = EditorialAds
typealias LmdEditorialAds = EditorialAds
typealias LmdEditorialAudioplayerConfiguration = AudioplayerConfiguration
typealias SubscriptionIncitementConfiguration = EditorialSubscriptionIncitementConfiguration
typealias LmdEditorialModuleConfiguration = EditorialService

/** The editorial's configuration, as the app gives it: where each template of content is. */
interface EditorialService {
    /** The URL template named [templateUrlId] (a [com.brivedex.androidapp.features.editorial.TemplateUrlId]'s name). */
    fun templateUrl(templateUrlId: String): String?
    /** Where the content at [url] is read from. */
    fun contentUrl(url: String): String
    /** The configuration's web view template named [templateId], if it has one. */
    fun template(templateId: String): WebviewTemplate?
}

/**
 * The stored setting [EDITORIAL_SERVER], when set, sends the editorial's requests to that server
 * ("scheme://host:port") instead of the configuration's.
 */
class EditorialServiceImpl @Inject constructor(
    private val templateConfiguration: TemplateConfiguration,
    private val defaultStorageService: DefaultStorageService,
) : EditorialService {
    override fun templateUrl(templateUrlId: String) = templateConfiguration.templateUrl(templateUrlId)

    override fun template(templateId: String) = templateConfiguration.template(templateId)

    override fun contentUrl(url: String): String {
        val server = defaultStorageService.getString(EDITORIAL_SERVER)
        return if (server.isNullOrEmpty()) url else ConfUrls.rebase(url, server)
    }

    companion object {
        const val EDITORIAL_SERVER = "editorial_server"
    }
}

/** The configuration's URL templates (`application.url_templates`). */
interface TemplateConfiguration {
    fun templateUrl(templateUrlId: String): String?
    /** The configuration's `templates` entry [templateId]. */
    fun template(templateId: String): WebviewTemplate?
}

class TemplateConfigurationImpl @Inject constructor(private val confManager: ConfManager<Configuration>) : TemplateConfiguration {
    override fun templateUrl(templateUrlId: String): String? =
        confManager.getConfiguration().application?.urlTemplates?.let {
            when (templateUrlId) {
                "element" -> it.element
                "rubric" -> it.rubric
                else -> null
            }
        }

    override fun template(templateId: String) = confManager.getConfiguration().templates?.get(templateId)
}

/** Where each kind of editorial content is read from. */
interface EditorialContentService {
    /**
     * The address of [content]: its URL, or its URL template filled with its parameters; null for HTML, for a
     * template that the configuration's `templates` render, or an unknown template.
     */
    fun url(content: EditorialContentInterface): String?
    /** The HTML of [content]: its own, or its configuration template rendered with its parameters. */
    fun html(content: EditorialContentInterface): String?
}

class EditorialContentServiceImpl @Inject constructor(private val configuration: LmdEditorialModuleConfiguration) : EditorialContentService {
    override fun url(content: EditorialContentInterface): String? = when (content) {
        is EditorialUrlContent -> content.url
        is EditorialTemplateContent -> if (rendered(content) != null) null else configuration.templateUrl(content.templateUrlId)?.let {
            Mustache.compiler().defaultValue("").escapeHTML(false).compile(it).execute(content.parameters)
        }
        else -> null
    }?.let(configuration::contentUrl)

    override fun html(content: EditorialContentInterface): String? = when (content) {
        is EditorialHtmlContent -> content.html
        is EditorialTemplateContent -> rendered(content)?.let {
            Mustache.compiler().defaultValue("").compile(it).execute(content.parameters)
        }
        else -> null
    }

    private fun rendered(content: EditorialTemplateContent) = configuration.template(content.templateUrlId)?.html
}

/** The articles the user has opened, kept on the device. */
interface ReadArticleService {
    fun markAsRead(id: String)
    fun isRead(id: String): Boolean
}

class ReadArticleServiceImpl @Inject constructor(private val storage: DefaultStorageService) : ReadArticleService {
    private fun read(): Set<String> = storage.getString(KEY)?.split('\n')?.filter { it.isNotEmpty() }?.toSet().orEmpty()

    override fun markAsRead(id: String) = storage.putString(KEY, (read() + id).joinToString("\n"))

    override fun isRead(id: String) = id in read()

    companion object {
        const val KEY = "read_articles"
    }
}

/** The web view actions already done, kept on the device. */
interface WebviewActionHistoryHandler
class WebviewActionHistoryHandlerImpl(private val storage: DefaultStorageService) : WebviewActionHistoryHandler

// Editorial settings that no screen reads yet: the app binds them for the editorial's modules.
class PagerServiceImpl @Inject constructor() : PagerService
interface EditorialAds
class EditorialAdsImpl @Inject constructor() : EditorialAds
interface ArticleConfiguration
class ArticleConfigurationImpl @Inject constructor() : ArticleConfiguration
interface ReadingConfiguration
class ReadingConfigurationImpl @Inject constructor() : ReadingConfiguration
interface AuthenticationIncitementConfiguration
class AuthenticationIncitementConfigurationImpl @Inject constructor() : AuthenticationIncitementConfiguration
interface BottomBarConfiguration
class BottomBarConfigurationImpl @Inject constructor() : BottomBarConfiguration
interface LayoutConfiguration
class LayoutConfigurationImpl @Inject constructor() : LayoutConfiguration
interface MenuConfiguration
class MenuConfigurationImpl @Inject constructor() : MenuConfiguration
interface PagerPreferences
class PagerPreferencesImpl @Inject constructor() : PagerPreferences
interface SettingsConfiguration
class SettingsConfigurationImpl @Inject constructor() : SettingsConfiguration
interface EditorialSubscriptionIncitementConfiguration
class EditorialSubscriptionIncitementConfigurationImpl @Inject constructor() : EditorialSubscriptionIncitementConfiguration
class AudioplayerConfiguration @Inject constructor()
class AppVarsConfiguration @Inject constructor()
class PagerConfiguration @Inject constructor()
/** The editorial's consent settings: the app's consent module configuration. */
typealias CmpConfiguration = fr.torralio.cmp.CmpModuleConfiguration

/** The editorial's own server, reached as the app reaches its services. */
class EditorialNetworkConfiguration @Inject constructor(context: android.content.Context) : PlainNetworkConfiguration() {
    private val app = AppNetworkConfiguration(context)
    override val isConnected: Boolean get() = app.isConnected
}
typealias NetworkService = ArticleNetworkBuilderService
typealias NetworkServiceImpl = NetworkBuilderServiceImpl

/** The application variables an article page receives, after the user's display settings. */
class EditorialContentApplicationVarsService @Inject constructor(
    val userSettingsService: UserSettingsService,
    val appVarsConfiguration: AppVarsConfiguration,
)

/** Capping of the articles read: a session runs while an article is on screen. */
interface CappingManager {
    fun startSession()
    fun stopSession()
}

class CappingState

/** Capping as the app runs it: no capping server, so sessions are only counted and nothing is capped. */
class FakeCappingManager : CappingManager {
    var sessionActive = false
        private set

    override fun startSession() {
        sessionActive = true
    }

    override fun stopSession() {
        sessionActive = false
    }
}

/** Offering an article to someone else. */
interface OfferedArticleService {
    /** The link that lets someone else read the article [articleId] at [url]; null, the error reported, when it can't be offered. */
    suspend fun offer(articleId: String, url: String?): String?
}

/** No article offering in this app: each offer is reported as refused. */
class FakeOfferedArticleService(private val errorBuilder: ErrorBuilder) : OfferedArticleService {
    override suspend fun offer(articleId: String, url: String?): String? {
        errorBuilder.reportError(OfferedArticleError(articleId))
        return null
    }
}

class OfferedArticleError(private val articleId: String) : LmdError {
    override fun title() = "Offered article"
    override fun message() = "This article can't be offered"
    override fun extras(): Map<String, Any?> = mapOf("article" to articleId)
}

/**
 * One page of editorial content: its address, read marking, favourite and share actions.
 */
class EditorialContentViewModel(
    private val dispatcher: Dispatcher,
    private val moduleConfiguration: LmdEditorialModuleConfiguration,
    private val audioplayerConfiguration: LmdEditorialAudioplayerConfiguration,
    private val bottomBarConfiguration: BottomBarConfiguration,
    private val ads: LmdEditorialAds,
    private val editorialContentService: EditorialContentService,
    private val readArticleService: ReadArticleService,
    private val favoritesService: FavoritesService,
    private val newslettersService: NewslettersService,
    private val errorBuilder: ErrorBuilder,
    private val applicationVarsService: ApplicationVarsService,
    private val editorialContentApplicationVarsService: EditorialContentApplicationVarsService,
    private val userInfoService: UserInfoService,
    analytics: AnalyticsTracker,
    private val editorialAnalyticsDataService: EditorialAnalyticsDataService,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    private val pagerVisibilityManager: PagerVisibilityManager,
    fragment: Fragment,
    val position: Int,
    val title: String?,
    val content: EditorialContentInterface,
    val showAds: Boolean,
    private val webviewService: WebviewService,
) : BaseViewModel(analytics, appLaunchInfoHelper, appVisibilityHelper, fragment) {

    val url: String? get() = editorialContentService.url(content)
    val html: String? get() = editorialContentService.html(content)

    /** Whether the element is among the favourites; follows [toggleFavorite]. */
    val favorite = MutableLiveData<Boolean>()

    fun onOpened(id: String) {
        readArticleService.markAsRead(id)
        favorite.value = isFavorite(id)
    }

    fun isFavorite(id: String) = favoritesService.isFavorite(id)

    /** Adds [id] to the favourites, or removes it if it is one; [favorite] follows when it is the page's own element. */
    fun toggleFavorite(id: String, type: String, ownElement: Boolean = true) {
        viewModelScope.launch(dispatcher.main) {
            val wasFavorite = favoritesService.isFavorite(id)
            val done = if (wasFavorite) favoritesService.remove(Favorite(id, type)) else favoritesService.add(Favorite(id, type))
            if (ownElement) favorite.value = if (done) !wasFavorite else wasFavorite
        }
    }

    /** The chooser that shares [link] under [subject], by default the page's address under its title. */
    fun shareIntent(link: String? = url, subject: String? = title): Intent = Intent.createChooser(
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link).putExtra(Intent.EXTRA_SUBJECT, subject),
        subject,
    )

    /** The address of the page's alternate edition, as the page declares it once loaded; null when it has none. */
    val alternateEdition = MutableLiveData<String?>()

    val loggedIn: Boolean get() = userInfoService.getCurrentUser().isLoggedIn()

    /** Offers the article [id] through [service]; [done] gets the link to share, or null when it is refused. */
    fun offer(service: OfferedArticleService, id: String, done: (String?) -> Unit) {
        viewModelScope.launch(dispatcher.main) { done(service.offer(id, url)) }
    }
}

/** The bottom sheet of a content's actions. */
class EditorialContentActionViewModel(
    val arguments: Map<String, Any>?, analytics: AnalyticsTracker, appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper, fragment: Fragment,
) : BaseViewModel(analytics, appLaunchInfoHelper, appVisibilityHelper, fragment)

/** The bottom sheet of an article's further actions. */
class EditorialMoreActionViewModel(
    val arguments: Map<String, Any>?, analytics: AnalyticsTracker, appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper, fragment: Fragment,
) : BaseViewModel(analytics, appLaunchInfoHelper, appVisibilityHelper, fragment)

/** The bottom sheet inviting the user to log in, as the configuration names it. */
class AuthenticationIncitementViewModel(
    val arguments: Map<String, Any>?, val configurationName: String,
    private val configuration: AuthenticationIncitementConfiguration, analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper, appVisibilityHelper: AppVisibilityHelper, fragment: Fragment,
) : BaseViewModel(analytics, appLaunchInfoHelper, appVisibilityHelper, fragment)
