/*
 * Builds the Dagger bindings for one editorial content page: a fragment-scoped
 * EditorialContentViewModel and the EditorialContentService interface. The module is constructed
 * with per-page values (fragment, content, position, title and ad flag), and the provider merges
 * them with the graph's services into the view model constructor. ViewModelProvider keys the
 * instance by class in the fragment's store, so these values are read only on the first provision
 * for that store.
 */
package fr.torralio.editorial.features.article.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Module
import dagger.Provides
import fr.torralio.editorial.EditorialContentInterface
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.ApplicationVarsService
import unnamed.BottomBarConfiguration
import unnamed.Dispatcher
import unnamed.EditorialAnalyticsDataService
import unnamed.EditorialContentApplicationVarsService
import unnamed.EditorialContentService
import unnamed.EditorialContentServiceImpl
import unnamed.EditorialContentViewModel
import unnamed.ErrorBuilder
import unnamed.FavoritesService
import unnamed.LmdEditorialAds
import unnamed.LmdEditorialAudioplayerConfiguration
import unnamed.LmdEditorialModuleConfiguration
import unnamed.NewslettersService
import unnamed.PagerVisibilityManager
import unnamed.ReadArticleService
import unnamed.UserInfoService
import unnamed.WebviewService

@Module
internal class EditorialContentFragmentModule(

    private val fragment: Fragment,

    private val editorialContent: EditorialContentInterface,

    private val contentPosition: Int,

    private val contentTitle: String?,

    private val showAds: Boolean,
) {
    /**
     * Dagger resolves every parameter from the graph, and EditorialContentService comes from
     * provideEditorialContentService below. If the fragment's ViewModelStore already holds an
     * instance, that one is returned; otherwise the factory builds a new one.
     */
    @Provides
    fun provideContentViewModel(
        dispatcher: Dispatcher,
        lmdEditorialModuleConfiguration: LmdEditorialModuleConfiguration,
        lmdEditorialAudioplayerConfiguration: LmdEditorialAudioplayerConfiguration,
        bottomBarConfiguration: BottomBarConfiguration,
        lmdEditorialAds: LmdEditorialAds,
        editorialContentService: EditorialContentService,
        readArticlesService: ReadArticleService,
        favoritesService: FavoritesService,
        newslettersService: NewslettersService,
        applicationVarsService: ApplicationVarsService,
        editorialContentApplicationVarsService: EditorialContentApplicationVarsService,
        errorBuilder: ErrorBuilder,
        userInfoService: UserInfoService,
        analytics: AnalyticsTracker,
        editorialAnalyticsDataService: EditorialAnalyticsDataService,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper,
        pagerVisibilityManager: PagerVisibilityManager,
        webviewService: WebviewService
    ): EditorialContentViewModel = ViewModelProvider(fragment, object : ViewModelProvider.Factory {
        // Arguments are positional and follow the view model constructor, not this method's
        // parameter list. There, errorBuilder comes before applicationVarsService, and the
        // module's own values go in after pagerVisibilityManager, so reordering either side must
        // keep the two aligned.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            EditorialContentViewModel(
                dispatcher, lmdEditorialModuleConfiguration, lmdEditorialAudioplayerConfiguration,
                bottomBarConfiguration, lmdEditorialAds, editorialContentService, readArticlesService,
                favoritesService, newslettersService, errorBuilder, applicationVarsService,
                editorialContentApplicationVarsService, userInfoService, analytics, editorialAnalyticsDataService,
                appLaunchInfoHelper, appVisibilityHelper, pagerVisibilityManager, fragment, contentPosition,
                contentTitle, editorialContent, showAds, webviewService
            ) as T
    }).get(EditorialContentViewModel::class.java)

    /**
     * Exposes the implementation under its interface, so anything in this graph that asks for
     * EditorialContentService receives the EditorialContentServiceImpl that Dagger supplies.
     */
    @Provides
    fun provideEditorialContentService(serviceImpl: EditorialContentServiceImpl): EditorialContentService = serviceImpl
}
