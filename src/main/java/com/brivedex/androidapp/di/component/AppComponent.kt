package com.brivedex.androidapp.di.component

import com.brivedex.androidapp.analytics.di.AnalyticsModule
import com.brivedex.androidapp.application.debug.di.DevModule
import com.brivedex.androidapp.application.helper.AppLaunchSourceManager
import com.brivedex.androidapp.di.module.AppVersionTrackingModule
import com.brivedex.androidapp.di.module.ContextModule
import com.brivedex.androidapp.di.module.DeviceStorageModule
import com.brivedex.androidapp.di.module.ErrorModule
import com.brivedex.androidapp.di.module.NetworkModule
import com.brivedex.androidapp.di.module.ParserModule
import com.brivedex.androidapp.features.cmp.CmpModule
import com.brivedex.androidapp.features.configuration.ConfModule
import com.brivedex.androidapp.features.configuration.ConfNetworkModule
import com.brivedex.androidapp.features.brivedex.MonBriveDexFragmentComponent
import com.brivedex.androidapp.features.brivedex.MonBriveDexFragmentModule
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.brivedex.androidapp.features.fenteno.ObsFentenoModule
import com.brivedex.androidapp.features.magazine.MagazineModule
import com.brivedex.androidapp.features.menu.MenuFragmentComponent
import com.brivedex.androidapp.features.menu.MenuFragmentModule
import com.brivedex.androidapp.features.navigation.di.NavigationModule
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
import javax.inject.Singleton
import unnamed.AnalyticsTracker
import unnamed.AppUpdaterModule
import unnamed.DefaultStorageService
import unnamed.ErrorBuilder
import unnamed.HomeTabsBindings
import unnamed.MagazineService
import unnamed.StreamFilterBindings
import unnamed.UserInfoService
import unnamed.UserLoginService
import unnamed.UserSettingsService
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
        SubscriptionServiceModule::class, ObsFentenoModule::class,
        HomeTabsBindings::class,
    ]
)
interface AppComponent : VersionCheckerComponent {
    /** The tracker, for the services that reach the component through the Application. */
    val analyticsTracker: AnalyticsTracker?

    fun analyticsTracker(): AnalyticsTracker
    fun errorBuilder(): ErrorBuilder
    fun confManager(): ConfManager<Configuration>
    fun defaultStorageService(): DefaultStorageService
    fun userSettingsService(): UserSettingsService
    fun userInfoService(): UserInfoService
    fun userLoginService(): UserLoginService
    fun magazineService(): MagazineService
    fun appLaunchSourceManager(): AppLaunchSourceManager
    fun tabWebViewFragmentComponent(module: TabWebViewFragmentModule): TabWebViewFragmentComponent
    fun menuFragmentComponent(module: MenuFragmentModule): MenuFragmentComponent
    fun monBriveDexFragmentComponent(module: MonBriveDexFragmentModule): MonBriveDexFragmentComponent
}
