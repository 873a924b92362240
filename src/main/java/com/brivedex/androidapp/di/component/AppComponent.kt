/*
 * Declares the Dagger component that builds the app's singletons from the listed modules and hands
 * them to code Dagger does not construct. It extends the dependency interfaces of the Fenteno,
 * Editorial and Settings libraries and the version checker. BrivedexApplication's providers
 * therefore return this one built component to each of them. Provision methods return bindings on
 * demand, and the three fragment methods each create a subcomponent from a module instance the
 * caller passes. BrivedexApplication builds it once in onCreate and supplies ContextModule with
 * the Application.
 */
package com.brivedex.androidapp.di.component

import com.brivedex.androidapp.analytics.di.AnalyticsModule
import com.brivedex.androidapp.analytics.providers.appsflyer.AppsFlyerService
import com.brivedex.androidapp.application.debug.di.DevModule
import com.brivedex.androidapp.application.helper.AppLaunchSourceManager
import com.brivedex.androidapp.application.services.AppWorkflowManager
import com.brivedex.androidapp.di.module.AppModule
import com.brivedex.androidapp.di.module.AppVersionTrackingModule
import com.brivedex.androidapp.di.module.ApplicationVarsModule
import com.brivedex.androidapp.di.module.CacheModule
import com.brivedex.androidapp.di.module.ContextModule
import com.brivedex.androidapp.di.module.DeviceStorageModule
import com.brivedex.androidapp.di.module.ErrorModule
import com.brivedex.androidapp.di.module.FakeModule
import com.brivedex.androidapp.di.module.NetworkModule
import com.brivedex.androidapp.di.module.ParserModule
import com.brivedex.androidapp.features.brivedex.MonBriveDexFragmentComponent
import com.brivedex.androidapp.features.brivedex.MonBriveDexFragmentModule
import com.brivedex.androidapp.features.cmp.CmpModule
import com.brivedex.androidapp.features.configuration.ConfModule
import com.brivedex.androidapp.features.configuration.ConfNetworkModule
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.brivedex.androidapp.features.editorial.ObsEditorialModule
import com.brivedex.androidapp.features.fenteno.ObsFentenoModule
import com.brivedex.androidapp.features.magazine.MagazineModule
import com.brivedex.androidapp.features.menu.MenuFragmentComponent
import com.brivedex.androidapp.features.menu.MenuFragmentModule
import com.brivedex.androidapp.features.navigation.di.AppVisibilityModule
import com.brivedex.androidapp.features.navigation.di.NavigationModule
import com.brivedex.androidapp.features.prefetch.di.PrefetchModule
import com.brivedex.androidapp.features.push.di.MessagingModule
import com.brivedex.androidapp.features.settings.cookies.CookieModule
import com.brivedex.androidapp.features.settings.di.LegacyModule
import com.brivedex.androidapp.features.settings.di.ServiceNetworkModule
import com.brivedex.androidapp.features.settings.di.SettingsModule
import com.brivedex.androidapp.features.settings.di.SubscriptionServiceModule
import com.brivedex.androidapp.features.settings.di.UserModule
import com.brivedex.androidapp.features.settings.di.UserServiceModule
import com.brivedex.androidapp.features.source.UserInterceptorModule
import com.brivedex.androidapp.features.updater.ForcedUpdateModule
import com.brivedex.androidapp.features.webview.TabWebViewFragmentComponent
import com.brivedex.androidapp.features.webview.TabWebViewFragmentModule
import dagger.Component
import fr.torralio.configuration.ConfManager
import fr.torralio.editorial.di.EditorialDependencies
import fr.torralio.fenteno.di.FentenoDependencies
import fr.torralio.settings.core.di.SettingsDependencies
import javax.inject.Named
import javax.inject.Singleton
import unnamed.AnalyticsTracker
import unnamed.AppService
import unnamed.AppUpdaterModule
import unnamed.BottomNavigationController
import unnamed.CmpDisplayHelper
import unnamed.ConfRepository
import unnamed.DefaultHolder
import unnamed.DefaultStorageService
import unnamed.FavoritesSyncManager
import unnamed.MagazineService
import unnamed.MessagingHelper
import unnamed.PreferencesStore
import unnamed.PrefetchManager
import unnamed.ReceiptCheckManager
import unnamed.RouteController
import unnamed.RoutingService
import unnamed.SavedInstanceDataProvider
import unnamed.SchemeServiceBindings
import unnamed.SilentLoginManager
import unnamed.StreamFilterBindings
import unnamed.TransactionManager
import unnamed.VersionCheckerComponent

/**
 * The app's one component: its app-wide services, built from the app's modules. Modules join as their types
 * come into the build.
 */
@Singleton
@Component(
    modules = [
        ContextModule::class, DeviceStorageModule::class, AppVersionTrackingModule::class, DevModule::class, UserModule::class,
        ErrorModule::class, ParserModule::class, ConfModule::class, ConfNetworkModule::class, NetworkModule::class,
        UserServiceModule::class, ServiceNetworkModule::class, CookieModule::class, LegacyModule::class, UserInterceptorModule::class,
        SettingsModule::class, AnalyticsModule::class, StreamFilterBindings::class, MessagingModule::class, CmpModule::class,
        NavigationModule::class, MagazineModule::class, ForcedUpdateModule::class, AppUpdaterModule::class,
        SubscriptionServiceModule::class, ObsFentenoModule::class, AppModule::class, AppVisibilityModule::class,
        ApplicationVarsModule::class, CacheModule::class, SchemeServiceBindings::class,
        ObsEditorialModule::class, PrefetchModule::class, FakeModule::class,
    ]
)
/**
 * Every method inherited from these interfaces also needs a binding in the modules above, or the
 * component does not compile.
 */
interface AppComponent : VersionCheckerComponent, FentenoDependencies, EditorialDependencies, SettingsDependencies {
    /** The tracker, for the services that reach the component through the Application. */
    val analyticsTracker: AnalyticsTracker?

    fun confManager(): ConfManager<Configuration>
    fun magazineService(): MagazineService
    /**
     * BrivedexApplication registers the returned object as activity lifecycle callbacks in
     * onCreate.
     */
    fun appLaunchSourceManager(): AppLaunchSourceManager
    /**
     * Each call builds a new subcomponent that sees this component's bindings plus those of the
     * module passed in.
     */
    fun tabWebViewFragmentComponent(module: TabWebViewFragmentModule): TabWebViewFragmentComponent
    fun menuFragmentComponent(module: MenuFragmentModule): MenuFragmentComponent
    /**
     * The subcomponent's only method injects a MonNouvelObsFragment.
     */
    fun monBriveDexFragmentComponent(module: MonBriveDexFragmentModule): MonBriveDexFragmentComponent
    /**
     * Also registered as activity lifecycle callbacks in BrivedexApplication.onCreate.
     */
    fun appWorkflowManager(): AppWorkflowManager
    /**
     * BrivedexApplication.onCreate requests this once and ignores the result, so the manager is
     * built at process start.
     */
    fun transactionManager(): TransactionManager

    // The home screen's (MainActivity's) services.
    fun routeController(): RouteController
    fun bottomNavigationController(): BottomNavigationController
    fun routingService(): RoutingService
    fun storageProvider(): DefaultStorageService
    /**
     * Typed on the same Configuration model as confManager(), whose sections all default to null.
     */
    fun configurationProvider(): ConfRepository<Configuration>
    fun preferencesStore(): PreferencesStore
    fun appDataProvider(): AppService
    fun defaultHolder(): DefaultHolder
    fun prefetchManager(): PrefetchManager
    @Named fun cacheManager(): okhttp3.Cache
    fun cmpDisplayHelper(): CmpDisplayHelper
    fun messagingHelper(): MessagingHelper
    fun contentRepository(): SavedInstanceDataProvider
    fun silentLoginManager(): SilentLoginManager
    fun receiptCheckManager(): ReceiptCheckManager
    fun favoritesSyncManager(): FavoritesSyncManager
    /**
     * When AppsFlyerServiceImpl backs this binding, events sent before initialize runs with an
     * activity are dropped, not queued.
     */
    fun appsFlyerService(): AppsFlyerService
}
