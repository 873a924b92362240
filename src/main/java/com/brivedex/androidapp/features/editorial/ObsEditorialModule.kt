/*
 * Dagger module that binds the editorial feature's interfaces to their implementations and builds
 * the few objects that need construction logic. Most providers return the injected implementation
 * under its interface type. The article cache chain runs from the Android cache directory to an
 * "articles" File and then to an OkHttp Cache, both tagged "article-cache". The network chain
 * binds EditorialNetworkConfiguration under "editorial" and passes it into NetworkServiceImpl. No
 * provider carries a scope annotation, so Dagger invokes each one for every injection request.
 */
package com.brivedex.androidapp.features.editorial

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import dagger.Module
import dagger.Provides
import java.io.File
import javax.inject.Named
import unnamed.ArticleConfiguration
import unnamed.ArticleConfigurationImpl
import unnamed.AuthenticationIncitementConfiguration
import unnamed.AuthenticationIncitementConfigurationImpl
import unnamed.BottomBarConfiguration
import unnamed.BottomBarConfigurationImpl
import unnamed.DefaultStorageService
import unnamed.EditorialAds
import unnamed.EditorialAdsImpl
import unnamed.EditorialContentService
import unnamed.EditorialContentServiceImpl
import unnamed.EditorialNetworkConfiguration
import unnamed.EditorialService
import unnamed.EditorialServiceImpl
import unnamed.EditorialSubscriptionIncitementConfiguration
import unnamed.EditorialSubscriptionIncitementConfigurationImpl
import unnamed.LayoutConfiguration
import unnamed.LayoutConfigurationImpl
import unnamed.MenuConfiguration
import unnamed.MenuConfigurationImpl
import unnamed.NavigationConfiguration
import unnamed.NavigationConfigurationImpl
import unnamed.NetworkConfiguration
import unnamed.NetworkInterceptor
import unnamed.NetworkService
import unnamed.NetworkServiceImpl
import unnamed.PagerPreferences
import unnamed.PagerPreferencesImpl
import unnamed.PagerService
import unnamed.PagerServiceImpl
import unnamed.ReadArticleService
import unnamed.ReadArticleServiceImpl
import unnamed.ReadingConfiguration
import unnamed.ReadingConfigurationImpl
import unnamed.SettingsConfiguration
import unnamed.SettingsConfigurationImpl
import unnamed.TemplateConfiguration
import unnamed.TemplateConfigurationImpl
import unnamed.WebviewActionHistoryHandler
import unnamed.WebviewActionHistoryHandlerImpl
import okhttp3.Cache
import okhttp3.OkHttpClient

@StabilityInferred(parameters = 1)
@Module
class ObsEditorialModule {

    /**
     * Bindings like this return the injected instance unchanged. Its lifetime and construction are
     * decided by how Dagger builds the implementation class.
     */
    @Provides
    fun providePagerService(pagerServiceImpl: PagerServiceImpl): PagerService {
        return pagerServiceImpl
    }

    @Named("article-cache")
    @Provides
    fun provideHttpCache(@Named("article-cache") cacheDir: File): Cache = Cache(
        cacheDir,
        50 * 1024 * 1024L // 50 MiB
    )

    /**
     * The directory sits under the app's cache directory, which Android may clear when storage
     * runs low. The File here is only a path and is not created by this method.
     */
    @Named("article-cache")
    @Provides
    fun provideArticlesDirectory(context: Context): File = File(context.cacheDir, "articles")

    @Provides
    fun provideEditorialService(serviceImpl: EditorialServiceImpl): EditorialService = serviceImpl

    @Provides
    fun provideEditorialAds(editorialAdsImpl: EditorialAdsImpl): EditorialAds = editorialAdsImpl

    @Provides
    fun provideArticleConfiguration(configuration: ArticleConfigurationImpl): ArticleConfiguration = configuration

    @Provides
    fun provideReadingConfiguration(configuration: ReadingConfigurationImpl): ReadingConfiguration = configuration

    @Provides
    fun provideAuthenticationIncitementConfiguration(
        authenticationIncitementConfiguration: AuthenticationIncitementConfigurationImpl,
    ): AuthenticationIncitementConfiguration = authenticationIncitementConfiguration

    @Provides
    fun provideBottomBarConfiguration(
        bottomBarConfiguration: BottomBarConfigurationImpl,
    ): BottomBarConfiguration = bottomBarConfiguration

    @Provides
    fun provideLayoutConfiguration(configuration: LayoutConfigurationImpl): LayoutConfiguration = configuration

    @Provides
    fun provideMenuConfiguration(configuration: MenuConfigurationImpl): MenuConfiguration = configuration

    @Named("editorial")
    @Provides
    fun provideNavigationConfiguration(configuration: NavigationConfigurationImpl): NavigationConfiguration =
        configuration

    @Provides
    fun providePagerPreferences(pagerPreferences: PagerPreferencesImpl): PagerPreferences = pagerPreferences

    @Provides
    fun provideSettingsConfiguration(configuration: SettingsConfigurationImpl): SettingsConfiguration =
        configuration

    @Provides
    fun provideTemplateConfiguration(configuration: TemplateConfigurationImpl): TemplateConfiguration =
        configuration

    @Provides
    fun provideSubscriptionIncitementConfiguration(
        editorialSubscriptionIncitementConfigurationImpl: EditorialSubscriptionIncitementConfigurationImpl,
    ): EditorialSubscriptionIncitementConfiguration = editorialSubscriptionIncitementConfigurationImpl

    /**
     * Builds NetworkServiceImpl directly instead of injecting it. It passes the "editorial"
     * configuration bound below, an OkHttpClient.Builder from the graph and the interceptor.
     */
    @Named("editorial")
    @Provides
    fun provideNetworkService(
        @Named("editorial") networkConfiguration: NetworkConfiguration,
        client: OkHttpClient.Builder,
        networkInterceptor: NetworkInterceptor,
    ): NetworkService = NetworkServiceImpl(
        networkConfiguration,
        client,
        networkInterceptor,
    )

    /**
     * Exposes EditorialNetworkConfiguration as the "editorial" NetworkConfiguration consumed by
     * provideNetworkService. The qualifier here must match the one on that parameter for Dagger to
     * resolve it.
     */
    @Named("editorial")
    @Provides
    fun provideNetworkConfigurationBinding(networkConfiguration: EditorialNetworkConfiguration): NetworkConfiguration =
        networkConfiguration

    @Provides
    fun provideReadArticleService(
        readArticleService: ReadArticleServiceImpl,
    ): ReadArticleService = readArticleService

    /**
     * Constructs the handler by hand, so every request gets a new WebviewActionHistoryHandlerImpl
     * wrapping the injected DefaultStorageService.
     */
    @Provides
    fun provideWebviewActionHistoryHandler(defaultStorageService: DefaultStorageService): WebviewActionHistoryHandler =
        WebviewActionHistoryHandlerImpl(defaultStorageService)

    @Provides
    fun provideEditorialContentService(service: EditorialContentServiceImpl): EditorialContentService = service

    companion object
}
