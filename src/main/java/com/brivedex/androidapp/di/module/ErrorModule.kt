/*
 * A Dagger module that binds ErrorBuilder to a new ErrorModuleHandler on each request. The handler
 * receives the Context, the Configuration manager and the analytics tracker.
 */
package com.brivedex.androidapp.di.module

import android.content.Context
import com.brivedex.androidapp.features.configuration.model.Configuration
import dagger.Module
import dagger.Provides
import fr.torralio.configuration.ConfManager
import unnamed.AnalyticsTracker
import unnamed.ErrorBuilder

@Module
internal class ErrorModule {

    @Provides
    fun provideErrorHandler(
        context: Context,
        confManager: ConfManager<Configuration>,
        analytics: AnalyticsTracker
    ): ErrorBuilder {
        return ErrorModuleHandler(context, confManager, analytics)
    }
}
