/*
 * Exposes configuration objects and services that were built elsewhere to the Dagger graph. The
 * constructor takes sixteen values, and each @Provides method returns one of them unchanged, so
 * every consumer gets the exact instance the module was created with. Because the module has
 * constructor arguments, Dagger cannot create it; the caller must build it and hand it to the
 * component before injection.
 */
package fr.torralio.editorial.di.module

import dagger.Module
import dagger.Provides
import javax.inject.Named
import unnamed.AppVarsConfiguration
import unnamed.ArticleNetworkBuilderService
import unnamed.AudioplayerConfiguration
import unnamed.Ads
import unnamed.AuthenticationIncitementConfiguration
import unnamed.BottomBarConfiguration
import unnamed.CmpConfiguration
import unnamed.LmdEditorialModuleConfiguration
import unnamed.PagerConfiguration
import unnamed.PagerPreferences
import unnamed.PagerService
import unnamed.RouteConfiguration
import unnamed.SchemeService
import unnamed.SubscriptionIncitementConfiguration
import unnamed.UserSettingsService
import unnamed.WebviewService

/**
 * The providers hand out these references as they are, without wrapping or copying, so any state
 * held in them is shared by all consumers.
 */
@Module
class LMDEditorialModuleConfigurationModule(
    private val lmdEditorialModuleConfiguration: LmdEditorialModuleConfiguration,
    private val lmdEditorialAppVarsConfiguration: AppVarsConfiguration,
    private val lmdEditorialAudioplayerConfiguration: AudioplayerConfiguration,
    private val lmdEditorialPagerConfiguration: PagerConfiguration,
    private val lmdEditorialRouteConfiguration: RouteConfiguration,
    private val lmdEditorialCmpConfiguration: CmpConfiguration,
    private val lmdEditorialSchemeService: SchemeService,
    private val bottomBarConfiguration: BottomBarConfiguration,
    private val lmdEditorialAds: Ads,
    private val lmdEditorialAuthenticationIncitementConfiguration: AuthenticationIncitementConfiguration,
    private val lmdEditorialSubscriptionIncitementConfiguration: SubscriptionIncitementConfiguration,
    private val userSettingsService: UserSettingsService,
    private val editorialArticleNetworkBuilderService: ArticleNetworkBuilderService,
    private val lmdEditorialPagerPreferences: PagerPreferences,
    private val pagerService: PagerService,
    private val webviewService: WebviewService
) {
    /**
     * Return types are inferred, so each binding's key is the declared type of its constructor
     * parameter. Changing a parameter's type silently changes what the module binds.
     */
    @Provides
    fun provideAds() =
        lmdEditorialAds

    @Provides
    fun provideAppVarsConfiguration() =
        lmdEditorialAppVarsConfiguration

    @Provides
    fun provideAudioplayerConfiguration() =
        lmdEditorialAudioplayerConfiguration

    @Provides
    fun providePagerConfiguration() =
        lmdEditorialPagerConfiguration

    @Provides
    fun providePagerPreferences() =
        lmdEditorialPagerPreferences

    @Provides
    fun provideRouteConfiguration() =
        lmdEditorialRouteConfiguration

    @Provides
    fun provideCmpConfiguration() =
        lmdEditorialCmpConfiguration

    @Provides
    fun provideSchemeService() =
        lmdEditorialSchemeService

    @Provides
    fun provideBottomBarConfiguration() =
        bottomBarConfiguration

    @Provides
    fun provideAuthenticationIncitementConfiguration() =
        lmdEditorialAuthenticationIncitementConfiguration

    @Provides
    fun provideSubscriptionIncitementConfiguration() =
        lmdEditorialSubscriptionIncitementConfiguration

    @Provides
    fun provideModuleConfiguration() =
        lmdEditorialModuleConfiguration

    @Provides
    fun provideUserSettingsService() =
        userSettingsService

    @Provides
    @Named
    fun provideArticleNetworkBuilderService() =
        editorialArticleNetworkBuilderService

    @Provides
    fun providePagerService() =
        pagerService

    @Provides
    fun provideWebviewService() =
        webviewService
}
