package com.brivedex.androidapp

import android.app.Application
import com.brivedex.androidapp.di.AppComponent
import com.brivedex.androidapp.di.DaggerAppComponent
import com.brivedex.androidapp.di.module.ContextModule
import unnamed.ComponentHolder

/**
 * Builds the app's component and registers, once, the services that follow the activities and the
 * process.
 */
class BrivedexApplication : Application(), ComponentHolder {

    override var appComponent: AppComponent? = null
        private set

    override fun onCreate() {
        super.onCreate()
        val component = DaggerAppComponent.builder().contextModule(ContextModule(this)).build()
        appComponent = component
        registerActivityLifecycleCallbacks(component.appVisibilityHelper())
    }
}
