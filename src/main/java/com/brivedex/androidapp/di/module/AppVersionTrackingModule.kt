/*
 * A Dagger module that builds a new AppVersionServiceImpl on each request from the Context and the
 * DefaultStorageService, which DeviceStorageModule supplies.
 */
package com.brivedex.androidapp.di.module

import android.content.Context
import dagger.Module
import dagger.Provides
import unnamed.AppVersionService
import unnamed.AppVersionServiceImpl
import unnamed.DefaultStorageService

@Module
internal class AppVersionTrackingModule {

    @Provides
    fun provideAppVersionTracker(
        context: Context,
        defaultStorageService: DefaultStorageService
    ): AppVersionService {
        return AppVersionServiceImpl(context, defaultStorageService)
    }
}
