/*
 * Turns the pager tab's pages into the editorial pager configuration, once, when the view model is
 * built. Each page's parsed stream filter is evaluated through `StreamFilterHelper` with the
 * injected app and user configurations. A page whose filter is false is dropped, while a page with
 * no filter is kept. The surviving pages keep their order.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerTabBarItem
import com.brivedex.androidapp.features.configuration.model.tabbar.RubricPagerItem
import com.brivedex.androidapp.features.configuration.model.tabbar.WebviewPagerItem
import com.brivedex.androidapp.features.editorial.TemplateUrlId
import fr.torralio.editorial.EditorialElement
import fr.torralio.editorial.EditorialTemplateContent
import fr.torralio.editorial.EditorialUrlContent
import fr.torralio.editorial.PageTabConfiguration
import fr.torralio.editorial.features.pager.EditorialConfiguration
import fr.torralio.foundation.visibility.AppVisibilityHelper

/** The pager tab's pages: a rubric through the rubric template, a web page by its address. */
class TabPagerViewModel(
    val item: PagerTabBarItem,
    private val userInfoService: UserInfoService,
    analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    fragment: Fragment,
    streamFilterConf: StreamFilterConf,
    streamFilterUserConf: StreamFilterUserConf,
) : BaseViewModel(analytics, appLaunchInfoHelper, appVisibilityHelper, fragment) {

    /** The pages, without those whose stream filter leaves out this user or device, as the tabs are filtered. */
    val configuration = EditorialConfiguration.EditorialPagerConfiguration(
        item.pages.orEmpty().mapNotNull { page ->
            if (page.parsingFilter?.let { StreamFilterHelper.filter(it, streamFilterConf, streamFilterUserConf) } == false) return@mapNotNull null
            // Rubric pages open the rubric template with their rubric id, and web pages open their
            // URL. Any other page type is dropped. So pages [rubric, web, unknown] give two
            // elements.
            val content = when (page) {
                is RubricPagerItem -> EditorialTemplateContent(TemplateUrlId.RUBRIC.templateName, mapOf("id" to page.rubricId))
                is WebviewPagerItem -> EditorialUrlContent(page.contentUrl)
                else -> return@mapNotNull null
            }
            // Every element gets the tab item's `analyticsData`, so all pages share the same
            // analytics data.
            EditorialElement(page.id, PageTabConfiguration(page.title, null), false, false, item.analyticsData, content)
        }
    )
}
