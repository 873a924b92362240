/*
 * Dagger module for push messaging: it provides a MessagingHelper and a singleton
 * AppLaunchSourceManager, which is built from the MessagingHelper and SchemeHelper that the graph
 * resolves.
 */
package com.brivedex.androidapp.features.push.di

import com.brivedex.androidapp.application.helper.AppLaunchSourceManager
import com.brivedex.androidapp.features.configuration.model.Configuration
import dagger.Module
import dagger.Provides
import fr.torralio.configuration.ConfManager
import javax.inject.Singleton
import unnamed.DeviceInfo
import unnamed.MessagingHelper
import unnamed.MessagingHelperImpl
import unnamed.NotificationChannelsHelper
import unnamed.SchemeHelper

@Module
open class MessagingModule {

    @Provides
    @Singleton
    fun createAppLaunchSourceManager(
        messagingHelper: MessagingHelper,
        schemeHelper: SchemeHelper
    ): AppLaunchSourceManager =
        AppLaunchSourceManager(messagingHelper, schemeHelper)

    /**
     * This provider is unscoped, so each injection gets a new MessagingHelperImpl, although the
     * singleton manager keeps the first one it receives; the method is open so a subclass module
     * can return a different helper.
     */
    @Provides
    open fun createMessagingHelper(
        notificationChannelsHelper: NotificationChannelsHelper,
        configurationManager: ConfManager<Configuration>,
        deviceInfo: DeviceInfo
    ): MessagingHelper =
        MessagingHelperImpl(notificationChannelsHelper, configurationManager, deviceInfo)
}
