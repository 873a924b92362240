package com.brivedex.androidapp.di.component

import android.app.Application
import com.brivedex.androidapp.di.module.ContextModule
import unnamed.ComponentHolder

/**
 * Builds the app's component when the process starts.
 */
class BrivedexApplication : Application(), ComponentHolder {

    override var appComponent: AppComponent? = null
        private set

    override fun onCreate() {
        super.onCreate()
        appComponent = DaggerAppComponent.builder().contextModule(ContextModule(this)).build()
    }
}
