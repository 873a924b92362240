package com.brivedex.androidapp.di.component

import android.app.Application
import com.brivedex.androidapp.di.module.ContextModule
import fr.torralio.fenteno.di.FentenoDependencies
import fr.torralio.fenteno.di.FentenoDependenciesProvider
import unnamed.ComponentHolder
import unnamed.VersionCheckerComponentProvider

/**
 * Builds the app's component when the process starts.
 */
class BrivedexApplication : Application(), ComponentHolder, VersionCheckerComponentProvider, FentenoDependenciesProvider {

    override var appComponent: AppComponent? = null
        private set

    override fun onCreate() {
        super.onCreate()
        val component = DaggerAppComponent.builder().contextModule(ContextModule(this)).build()
        appComponent = component
        // The services that follow the process and the activities, each once for the process.
        registerActivityLifecycleCallbacks(component.appLaunchSourceManager())
        registerActivityLifecycleCallbacks(component.appVisibilityHelper())
        registerActivityLifecycleCallbacks(component.appWorkflowManager())
        component.transactionManager()
    }

    override val fentenoDependencies: FentenoDependencies get() = appComponent!!

    override fun getVersionCheckerComponent() = appComponent
}
