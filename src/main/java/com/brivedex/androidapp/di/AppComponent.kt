package com.brivedex.androidapp.di

import com.brivedex.androidapp.application.debug.di.DevModule
import com.brivedex.androidapp.application.helper.AppLaunchSourceManager
import com.brivedex.androidapp.di.module.AppVersionTrackingModule
import com.brivedex.androidapp.di.module.ContextModule
import com.brivedex.androidapp.di.module.DeviceStorageModule
import com.brivedex.androidapp.di.module.ErrorModule
import com.brivedex.androidapp.features.configuration.ConfModule
import com.brivedex.androidapp.features.configuration.ConfNetworkModule
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.brivedex.androidapp.di.module.ParserModule
import com.brivedex.androidapp.features.settings.di.UserModule
import dagger.Component
import fr.torralio.configuration.ConfManager
import fr.torralio.foundation.visibility.AppVisibilityHelper
import javax.inject.Singleton
import unnamed.AnalyticsTracker
import unnamed.DefaultStorageService
import unnamed.ErrorBuilder

/**
 * The app's one component: every app-wide service, built from the app's modules.
 */
@Singleton
@Component(
    modules = [
        ContextModule::class, DeviceStorageModule::class, AppVersionTrackingModule::class, DevModule::class,
        UserModule::class, ErrorModule::class, ParserModule::class, ConfModule::class, ConfNetworkModule::class,
    ]
)
interface AppComponent {
    /** The tracker, for the services that reach the component through the Application. */
    val analyticsTracker: AnalyticsTracker?

    fun analyticsTracker(): AnalyticsTracker
    fun errorBuilder(): ErrorBuilder
    fun confManager(): ConfManager<Configuration>
    fun defaultStorageService(): DefaultStorageService
    fun appVisibilityHelper(): AppVisibilityHelper
    fun appLaunchSourceManager(): AppLaunchSourceManager
}
