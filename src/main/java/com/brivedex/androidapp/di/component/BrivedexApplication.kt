/*
 * Holds the single AppComponent for the process and serves it, as each library's dependency
 * interface, to the providers it implements.
 */
package com.brivedex.androidapp.di.component

import android.app.Application
import com.brivedex.androidapp.di.module.ContextModule
import fr.torralio.editorial.di.EditorialDependencies
import fr.torralio.editorial.di.EditorialDependenciesProvider
import fr.torralio.fenteno.di.FentenoDependencies
import fr.torralio.fenteno.di.FentenoDependenciesProvider
import fr.torralio.settings.core.di.SettingsDependencies
import fr.torralio.settings.core.di.SettingsDependenciesProvider
import unnamed.ComponentHolder
import unnamed.VersionCheckerComponentProvider

/**
 * Builds the app's component when the process starts.
 */
class BrivedexApplication : Application(), ComponentHolder, VersionCheckerComponentProvider, FentenoDependenciesProvider,
    EditorialDependenciesProvider, SettingsDependenciesProvider {

    /**
     * Null until onCreate, and only this class sets it.
     */
    override var appComponent: AppComponent? = null
        private set

    override fun onCreate() {
        super.onCreate()
        // ContextModule is given the Application, so context-bound bindings get the application
        // context and not an activity's.
        val component = DaggerAppComponent.builder().contextModule(ContextModule(this)).build()
        appComponent = component
        // The services that follow the process and the activities, each once for the process.
        registerActivityLifecycleCallbacks(component.appLaunchSourceManager())
        registerActivityLifecycleCallbacks(component.appVisibilityHelper())
        registerActivityLifecycleCallbacks(component.appWorkflowManager())
        // The result is discarded; the call only makes the component build the transaction manager
        // now.
        component.transactionManager()
    }

    /**
     * These throw NullPointerException if read before onCreate has stored the component.
     */
    override val fentenoDependencies: FentenoDependencies get() = appComponent!!
    override val editorialDependencies: EditorialDependencies get() = appComponent!!
    override val settingsDependencies: SettingsDependencies get() = appComponent!!

    /**
     * Returns null, without throwing, before onCreate.
     */
    override fun getVersionCheckerComponent() = appComponent
}
