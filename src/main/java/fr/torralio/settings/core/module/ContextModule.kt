/*
 * Feeds application-level objects created outside Dagger into the graph. Every provider except the
 * dispatcher one returns its constructor instance.
 */
package fr.torralio.settings.core.module

import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides
import fr.torralio.embeddedcontent.EmbeddedContentManager
import javax.inject.Named
import unnamed.ApplicationVarsService
import unnamed.DefaultHolder
import unnamed.DeviceInfo
import unnamed.UserSettingsService

@Module
internal class ContextModule(
        private val application: Application,
        private val accountType: String,
        private val embeddedContentManager: EmbeddedContentManager,
        private val applicationVarsService: ApplicationVarsService,
        private val userSettingsService: UserSettingsService,
        private val deviceInfo: DeviceInfo
) {

    /**
     * The method has no scope annotation, so a new DefaultHolder is built for every request and
     * each injection point gets its own instance.
     */
    @Provides
    fun provideDispatcher(): DefaultHolder = DefaultHolder()

    @Provides
    fun provideDeviceInfo(): DeviceInfo = deviceInfo

    @Provides
    @Named
    fun provideAccountType(): String = accountType

    @Provides
    fun provideApplicationVars(): ApplicationVarsService = applicationVarsService

    /**
     * The Application is bound as Context, so any injected Context is the application one, never
     * an activity.
     */
    @Provides
    fun provideContext(): Context = application

    @Provides
    fun provideEmbeddedContentManager(): EmbeddedContentManager = embeddedContentManager

    @Provides
    fun provideUserSettingsService() = userSettingsService

}
