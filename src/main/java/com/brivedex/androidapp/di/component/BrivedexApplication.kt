package com.brivedex.androidapp.di.component

import android.app.Application
import com.brivedex.androidapp.di.module.ContextModule
import unnamed.ComponentHolder
import unnamed.VersionCheckerComponentProvider

/**
 * Builds the app's component when the process starts.
 */
class BrivedexApplication : Application(), ComponentHolder, VersionCheckerComponentProvider {

    override var appComponent: AppComponent? = null
        private set

    override fun onCreate() {
        super.onCreate()
        appComponent = DaggerAppComponent.builder().contextModule(ContextModule(this)).build()
    }

    override fun getVersionCheckerComponent() = appComponent
}
