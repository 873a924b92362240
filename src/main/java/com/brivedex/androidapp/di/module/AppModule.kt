/*
 * A Dagger module that maps app-level service interfaces to their implementations. Some methods
 * build objects directly from the Context or with no arguments, and others return an
 * implementation that Dagger injects from elsewhere in the graph. Only AppWorkflowManager is
 * marked @Singleton here. Every other method is unscoped, so Dagger calls it again for each
 * injection point.
 */
package com.brivedex.androidapp.di.module

import android.content.Context
import com.brivedex.androidapp.application.helper.AppLaunchSourceManager
import com.brivedex.androidapp.application.services.AppWorkflowManager
import com.brivedex.androidapp.application.services.AppWorkflowManagerImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import unnamed.AppConfiguration
import unnamed.AppConfigurationImpl
import unnamed.AppLaunchInfoHelper
import unnamed.AppLaunchInfoHelperImpl
import unnamed.AppService
import unnamed.AppServiceImpl
import unnamed.ContactDataConfiguration
import unnamed.ContactDataConfigurationImpl
import unnamed.ContactDataService
import unnamed.ContactDataServiceImpl
import unnamed.DefaultHolder
import unnamed.DeviceInfo
import unnamed.LocalResourcesUriHandler
import unnamed.LocalResourcesUriHandlerImpl
import unnamed.Notifier
import unnamed.NotifierImpl
import unnamed.PagerVisibilityManager
import unnamed.PagerVisibilityManagerImpl
import unnamed.SavedInstanceDataProvider
import unnamed.SavedInstanceDataRepository
import unnamed.WebviewService
import unnamed.WebviewServiceConfiguration
import unnamed.WebviewServiceConfigurationImpl
import unnamed.WebviewServiceImpl

@Module
internal class AppModule {
    @Provides
    fun provideAppLaunchSource(appLaunchSourceManager: AppLaunchSourceManager): AppLaunchInfoHelper {
        return AppLaunchInfoHelperImpl(appLaunchSourceManager)
    }

    @Provides
    @Singleton
    fun provideAppWorkflowManager(appWorkflowManagerImpl: AppWorkflowManagerImpl): AppWorkflowManager {
        return appWorkflowManagerImpl
    }

    /**
     * Dagger must be able to build ContactDataConfigurationImpl itself. The method only narrows it
     * to its interface.
     */
    @Provides
    fun provideContactDataConfiguration(configuration: ContactDataConfigurationImpl): ContactDataConfiguration {
        return configuration
    }

    /**
     * Relies on the ContactDataConfiguration binding above, so both bindings must stay in the same
     * graph.
     */
    @Provides
    fun provideContactData(context: Context, contactDataConfiguration: ContactDataConfiguration): ContactDataService {
        return ContactDataServiceImpl(context, contactDataConfiguration)
    }

    /**
     * A new DefaultHolder is created each time, so two injection points never share one through
     * this method.
     */
    @Provides
    fun provideDefaultHolder(): DefaultHolder {
        return DefaultHolder()
    }

    @Provides
    fun provideService(serviceImpl: AppServiceImpl): AppService {
        return serviceImpl
    }

    /**
     * Builds a new DeviceInfo from the Context on each request rather than reusing one.
     */
    @Provides
    fun provideDeviceInfo(context: Context): DeviceInfo {
        return DeviceInfo(context)
    }

    @Provides
    fun provideLocalResourcesUriHandler(): LocalResourcesUriHandler {
        return LocalResourcesUriHandlerImpl()
    }


    @Provides
    fun providePagerVisibilityManager(): PagerVisibilityManager {
        return PagerVisibilityManagerImpl()
    }

    /**
     * The repository object is handed out under the SavedInstanceDataProvider type, so consumers
     * only see that interface.
     */
    @Provides
    fun provideSavedInstanceData(savedInstanceDataRepository: SavedInstanceDataRepository): SavedInstanceDataProvider {
        return savedInstanceDataRepository
    }

    @Provides
    fun provideConfiguration(configuration: AppConfigurationImpl): AppConfiguration {
        return configuration
    }

    @Provides
    fun provideNotifier(context: Context): Notifier {
        return NotifierImpl(context)
    }

    @Provides
    fun provideWebviewService(webviewServiceImpl: WebviewServiceImpl): WebviewService {
        return webviewServiceImpl
    }

    @Provides
    fun provideWebviewServiceConfiguration(webviewServiceConfigurationImpl: WebviewServiceConfigurationImpl): WebviewServiceConfiguration {
        return webviewServiceConfigurationImpl
    }
}
