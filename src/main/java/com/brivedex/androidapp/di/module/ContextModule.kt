/*
 * A Dagger module created with the Application. It returns the Application as the Context binding
 * and provides a @Named String holding a fixed package name.
 */
package com.brivedex.androidapp.di.module

import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
internal class ContextModule(private val mApplication: Application) {
    @Provides
    fun provideContext(): Context {
        return mApplication
    }

    @Named
    @Provides
    fun packageName(): String {
        return "com.brivedex.androidapp"
    }

}
