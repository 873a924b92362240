/*
 * Builds the editorial feature's dependency graph from services the app supplies. The Application
 * implements EditorialDependenciesProvider. from casts the application context to it, and create
 * hands each service to one of six LMD modules before the Dagger-generated builder builds the
 * component. Screens read what they need through the component's accessors.
 * EditorialContentComponent calls those accessors by hand to build the article page's view model
 * and fill its fields. Each call to from builds a new component from the app's answers at that
 * moment.
 */
package fr.torralio.editorial.di

import android.content.Context
import com.squareup.moshi.Moshi
import dagger.Component
import fr.torralio.editorial.di.module.LMDAnalyticsModule
import fr.torralio.editorial.di.module.LMDCappingModule
import fr.torralio.editorial.di.module.LMDCoreAppModule
import fr.torralio.editorial.di.module.LMDEditorialModuleConfigurationModule
import fr.torralio.editorial.di.module.LMDReadArticlesModule
import fr.torralio.editorial.di.module.LMDUserModule
import fr.torralio.editorial.features.article.EditorialContentFragment
import fr.torralio.editorial.features.article.di.EditorialContentFragmentModule
import fr.torralio.editorial.features.capping.CappingDisplayHelper
import fr.torralio.embeddedcontent.EmbeddedContentManager
import fr.torralio.foundation.visibility.AppVisibilityHelper
import javax.inject.Named
import unnamed.Ads
import unnamed.AnalyticsEmbeddedContentDataSource
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.AppVarsConfiguration
import unnamed.ApplicationVarsService
import unnamed.ArticleNetworkBuilderService
import unnamed.AudioplayerConfiguration
import unnamed.AuthenticationIncitementConfiguration
import unnamed.BottomBarConfiguration
import unnamed.CappingManager
import unnamed.CmpConfiguration
import unnamed.DefaultHolder
import unnamed.DefaultStorageService
import unnamed.EditorialContentApplicationVarsService
import unnamed.EditorialContentServiceImpl
import unnamed.DeviceInfo
import unnamed.EditorialAnalyticsDataService
import unnamed.ErrorBuilder
import unnamed.FavoritesService
import unnamed.LmdEditorialModuleConfiguration
import unnamed.LocalResourcesUriHandler
import unnamed.NewslettersService
import unnamed.OfferedArticleService
import unnamed.PagerConfiguration
import unnamed.PagerPreferences
import unnamed.PagerService
import unnamed.PagerVisibilityManager
import unnamed.ReadArticleService
import unnamed.RouteConfiguration
import unnamed.SchemeService
import unnamed.StreamFilterConf
import unnamed.StreamFilterUserConf
import unnamed.SubscriptionIncitementConfiguration
import unnamed.UserInfoService
import unnamed.UserSettingsService
import unnamed.WebviewActionHistoryHandler
import unnamed.WebviewService

/** The app's services that the editorial uses: the app's component gives them. */
interface EditorialDependencies {
    /**
     * This one and the next eleven, through deviceInfo, go to LMDCoreAppModule in create, in this
     * order.
     */
    fun context(): Context
    fun embeddedContentManager(): EmbeddedContentManager
    fun appLaunchInfoHelper(): AppLaunchInfoHelper
    fun appVisibilityHelper(): AppVisibilityHelper
    fun errorBuilder(): ErrorBuilder
    fun pagerVisibilityManager(): PagerVisibilityManager
    fun localResourcesUriHandler(): LocalResourcesUriHandler
    fun applicationVarsService(): ApplicationVarsService
    fun moshi(): Moshi
    fun defaultStorageService(): DefaultStorageService
    fun webviewActionHistoryHandler(): WebviewActionHistoryHandler
    fun deviceInfo(): DeviceInfo
    /**
     * These three go to LMDAnalyticsModule.
     */
    fun analyticsTracker(): AnalyticsTracker
    fun analyticsEmbeddedContentDataSource(): AnalyticsEmbeddedContentDataSource
    fun editorialAnalyticsDataService(): EditorialAnalyticsDataService
    /**
     * Goes alone to LMDCappingModule.
     */
    fun cappingManager(): CappingManager
    /**
     * This one and the next fifteen, through webviewService, go to
     * LMDEditorialModuleConfigurationModule in create, in this order.
     */
    fun editorialModuleConfiguration(): LmdEditorialModuleConfiguration
    fun appVarsConfiguration(): AppVarsConfiguration
    fun audioplayerConfiguration(): AudioplayerConfiguration
    fun pagerConfiguration(): PagerConfiguration
    fun routeConfiguration(): RouteConfiguration
    fun cmpConfiguration(): CmpConfiguration
    fun schemeService(): SchemeService
    fun bottomBarConfiguration(): BottomBarConfiguration
    fun editorialAds(): Ads
    fun authenticationIncitementConfiguration(): AuthenticationIncitementConfiguration
    fun subscriptionIncitementConfiguration(): SubscriptionIncitementConfiguration
    fun userSettingsService(): UserSettingsService
    /**
     * A Dagger component that implements this interface answers this with its binding qualified as
     * prefetch. create passes it to the configuration module.
     */
    @Named("prefetch") fun articleNetworkBuilderService(): ArticleNetworkBuilderService
    fun pagerPreferences(): PagerPreferences
    fun pagerService(): PagerService
    fun webviewService(): WebviewService
    /**
     * Goes alone to LMDReadArticlesModule.
     */
    fun readArticleService(): ReadArticleService
    /**
     * Goes to LMDUserModule with favoritesService, newslettersService and offeredArticleService.
     */
    fun userInfoService(): UserInfoService
    fun streamFilterConf(): StreamFilterConf
    fun streamFilterUserConf(): StreamFilterUserConf
    fun favoritesService(): FavoritesService
    fun newslettersService(): NewslettersService
    fun offeredArticleService(): OfferedArticleService
}

/** The Application, which hands the editorial the app's services. */
interface EditorialDependenciesProvider {
    /**
     * Read on each call to EditorialComponent.from.
     */
    val editorialDependencies: EditorialDependencies
}

/** The editorial's component: the app's services through the LMD modules, and one subcomponent per screen. */
@Component(
    modules = [
        LMDCoreAppModule::class, LMDAnalyticsModule::class, LMDCappingModule::class,
        LMDEditorialModuleConfigurationModule::class, LMDReadArticlesModule::class, LMDUserModule::class,
    ]
)
/**
 * Each accessor needs a binding that the six modules or an injectable constructor supply. Dagger
 * checks this when it generates the component.
 */
internal interface EditorialComponent {
    /**
     * Read by EditorialContentComponent.inject: this accessor and the others through
     * webviewService feed the article view model.
     */
    fun dispatcher(): DefaultHolder
    fun moduleConfiguration(): LmdEditorialModuleConfiguration
    fun audioplayerConfiguration(): AudioplayerConfiguration
    fun bottomBarConfiguration(): BottomBarConfiguration
    fun ads(): Ads
    fun editorialContentService(): EditorialContentServiceImpl
    fun readArticleService(): ReadArticleService
    fun favoritesService(): FavoritesService
    fun newslettersService(): NewslettersService
    fun applicationVarsService(): ApplicationVarsService
    fun editorialContentApplicationVarsService(): EditorialContentApplicationVarsService
    fun errorBuilder(): ErrorBuilder
    fun userInfoService(): UserInfoService
    fun analyticsTracker(): AnalyticsTracker
    fun editorialAnalyticsDataService(): EditorialAnalyticsDataService
    fun appLaunchInfoHelper(): AppLaunchInfoHelper
    fun appVisibilityHelper(): AppVisibilityHelper
    fun pagerVisibilityManager(): PagerVisibilityManager
    fun webviewService(): WebviewService
    /**
     * Goes straight into the article page's field, not into its view model.
     */
    fun cappingDisplayHelper(): CappingDisplayHelper
    fun offeredArticleService(): OfferedArticleService
    /**
     * Used by the authentication incitement sheet to build its view model.
     */
    fun authenticationIncitementConfiguration(): AuthenticationIncitementConfiguration

    companion object {
        /**
         * Throws ClassCastException when the Application does not implement
         * EditorialDependenciesProvider. Builds a new component on every call.
         */
        fun from(context: Context): EditorialComponent =
            create((context.applicationContext as EditorialDependenciesProvider).editorialDependencies)

        /**
         * All six module setters are called because the generated builder's build throws for a
         * module it cannot construct on its own. Each module's arguments follow that module
         * constructor's order.
         */
        fun create(app: EditorialDependencies): EditorialComponent = DaggerEditorialComponent.builder()
            .lMDCoreAppModule(
                LMDCoreAppModule(
                    app.context(), app.embeddedContentManager(), app.appLaunchInfoHelper(), app.appVisibilityHelper(),
                    app.errorBuilder(), app.pagerVisibilityManager(), app.localResourcesUriHandler(),
                    app.applicationVarsService(), app.moshi(), app.defaultStorageService(),
                    app.webviewActionHistoryHandler(), app.deviceInfo(),
                )
            )
            .lMDAnalyticsModule(LMDAnalyticsModule(app.analyticsTracker(), app.analyticsEmbeddedContentDataSource(), app.editorialAnalyticsDataService()))
            .lMDCappingModule(LMDCappingModule(app.cappingManager()))
            .lMDEditorialModuleConfigurationModule(
                LMDEditorialModuleConfigurationModule(
                    app.editorialModuleConfiguration(), app.appVarsConfiguration(), app.audioplayerConfiguration(),
                    app.pagerConfiguration(), app.routeConfiguration(), app.cmpConfiguration(), app.schemeService(),
                    app.bottomBarConfiguration(), app.editorialAds(), app.authenticationIncitementConfiguration(),
                    app.subscriptionIncitementConfiguration(), app.userSettingsService(), app.articleNetworkBuilderService(),
                    app.pagerPreferences(), app.pagerService(), app.webviewService(),
                )
            )
            .lMDReadArticlesModule(LMDReadArticlesModule(app.readArticleService()))
            .lMDUserModule(LMDUserModule(app.userInfoService(), app.favoritesService(), app.newslettersService(), app.offeredArticleService()))
            .build()
    }
}

/**
 * The article content screen's view model and capping, from the editorial's component through
 * [EditorialContentFragmentModule] (wired by hand: the annotation processor does not see the AndroidX types).
 */
internal class EditorialContentComponent(private val editorial: EditorialComponent, private val module: EditorialContentFragmentModule) {
    /**
     * with(editorial) lets the component's accessors be called bare. The arguments follow the
     * order the provider takes them in. The content service first goes through the module's
     * provideEditorialContentService.
     */
    fun inject(fragment: EditorialContentFragment) = with(editorial) {
        fragment.viewModel = module.provideContentViewModel(
            dispatcher(), moduleConfiguration(), audioplayerConfiguration(), bottomBarConfiguration(), ads(),
            module.provideEditorialContentService(editorialContentService()), readArticleService(), favoritesService(),
            newslettersService(), applicationVarsService(), editorialContentApplicationVarsService(), errorBuilder(),
            userInfoService(), analyticsTracker(), editorialAnalyticsDataService(), appLaunchInfoHelper(),
            appVisibilityHelper(), pagerVisibilityManager(), webviewService(),
        )
        // Must be set here: EditorialContentFragment.onAttach adds this helper as a lifecycle
        // observer right after inject returns.
        fragment.cappingDisplayHelper = cappingDisplayHelper()
        fragment.offeredArticleService = offeredArticleService()
    }
}
