/*
 * Dagger module that brings objects built outside the graph into the component, including the
 * Context, Moshi, and the storage, device and visibility helpers. All providers except
 * provideDefaultHolder return a constructor argument unchanged, so those bindings resolve to one
 * shared instance per module object. The caller must create the module with all twelve arguments
 * and pass it to the component builder, because Dagger cannot instantiate a module that has
 * constructor parameters.
 */
package fr.torralio.editorial.di.module

import android.content.Context
import dagger.Module
import dagger.Provides
import fr.torralio.embeddedcontent.EmbeddedContentManager
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AppLaunchInfoHelper
import unnamed.ApplicationVarsService
import unnamed.DefaultHolder
import unnamed.DefaultStorageService
import unnamed.DeviceInfo
import unnamed.ErrorBuilder
import unnamed.LocalResourcesUriHandler
import unnamed.PagerVisibilityManager
import unnamed.WebviewActionHistoryHandler
import com.squareup.moshi.Moshi

@Module
class LMDCoreAppModule(
    private val context: Context,
    private val embeddedContentManager: EmbeddedContentManager,
    private val appLaunchInfoHelper: AppLaunchInfoHelper,
    private val appVisibilityHelper: AppVisibilityHelper,
    private val errorBuilderHelper: ErrorBuilder,
    private val pagerVisibilityManager: PagerVisibilityManager,
    private val localResourcesUriHandler: LocalResourcesUriHandler,
    private val applicationVarsService: ApplicationVarsService,
    private val moshi: Moshi,
    private val defaultStorageService: DefaultStorageService,
    private val webviewActionHistoryHandler: WebviewActionHistoryHandler,
    private val deviceInfo: DeviceInfo
) {

    @Provides
    fun provideApplicationVarsService(): ApplicationVarsService {
        return applicationVarsService
    }

    /**
     * This is the only provider here that builds something itself. It has no scope annotation, so
     * it creates a new DefaultHolder on every request and separate injection sites receive
     * separate holders.
     */
    @Provides
    fun provideDefaultHolder(): DefaultHolder {
        return DefaultHolder()
    }

    @Provides
    fun provideLocalResourcesUriHandler(): LocalResourcesUriHandler {
        return localResourcesUriHandler
    }

    @Provides
    fun provideMoshi(): Moshi {
        return moshi
    }

    @Provides
    fun provideAppLaunchInfoHelper(): AppLaunchInfoHelper {
        return appLaunchInfoHelper
    }

    @Provides
    fun provideAppVisibilityHelper(): AppVisibilityHelper {
        return appVisibilityHelper
    }

    @Provides
    fun provideContext(): Context {
        return context
    }

    @Provides
    fun provideDefaultStorageService(): DefaultStorageService {
        return defaultStorageService
    }

    @Provides
    fun provideDeviceInfo(): DeviceInfo {
        return deviceInfo
    }

    @Provides
    fun provideEmbeddedContentManager(): EmbeddedContentManager {
        return embeddedContentManager
    }

    /**
     * The binding type is ErrorBuilder even though the field and method are named
     * errorBuilderHelper. Consumers must therefore inject ErrorBuilder.
     */
    @Provides
    fun provideErrorBuilderHelper(): ErrorBuilder {
        return errorBuilderHelper
    }

    @Provides
    fun providePagerVisibilityManager(): PagerVisibilityManager {
        return pagerVisibilityManager
    }

    @Provides
    fun provideWebviewActionHistoryHandler(): WebviewActionHistoryHandler {
        return webviewActionHistoryHandler
    }
}
