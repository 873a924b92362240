package unnamed

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.brivedex.androidapp.application.helper.AppLaunchSourceManager
import dagger.Module
import dagger.Provides
import fr.torralio.foundation.visibility.AppVisibilityHelper

/**
 * Interim: the bindings of AppModule and AppVisibilityModule that the tab screens need (the launch source, the
 * app's visibility, what the route controller and the routing service are built from), while those modules wait for the home
 * screen (MainActivity, the opening workflow). This module leaves the component when they join it.
 */
@Module
class HomeTabsBindings {
    @Provides
    fun appLaunchInfoHelper(appLaunchSourceManager: AppLaunchSourceManager): AppLaunchInfoHelper =
        AppLaunchInfoHelperImpl(appLaunchSourceManager)

    @Provides
    fun webviewService(webviewService: WebviewServiceImpl): WebviewService = webviewService

    @Provides
    fun webviewServiceConfiguration(configuration: WebviewServiceConfigurationImpl): WebviewServiceConfiguration =
        configuration

    @Provides
    fun defaultHolder(): DefaultHolder = DefaultHolder()

    @Provides
    fun localResourcesUriHandler(): LocalResourcesUriHandler = LocalResourcesUriHandlerImpl()

    @Provides
    fun appVisibilityHelper(): AppVisibilityHelper = ProcessVisibility()
}

/** The app in the foreground while its process is started; no activity's state of its own. */
private class ProcessVisibility : AppVisibilityHelper {
    override val lifecycle: Lifecycle get() = ProcessLifecycleOwner.get().lifecycle
    override var applicationForeground: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        set(_) {}
    override var activityCreated = false
    override var activityStarted = false
    override var activityResumed = false
    override fun addActivityObserver(observer: (ActivityStateData) -> Unit) {}
    override fun removeActivitynObserver(observer: (ActivityStateData) -> Unit) {}
    override fun addApplicationObserver(observer: (ApplicationState) -> Unit) {}
    override fun removeApplicationObserver(observer: (ApplicationState) -> Unit) {}
    override fun onAppStarted() {}
    override fun onAppStopped() {}
    override fun onForeground() {}
    override fun onBackground() {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
