/*
 * A Dagger module that creates a new DefaultStorageServiceImpl from the Context for each
 * DefaultStorageService request. Nothing here scopes it.
 */
package com.brivedex.androidapp.di.module

import android.content.Context
import dagger.Module
import dagger.Provides
import unnamed.DefaultStorageService
import unnamed.DefaultStorageServiceImpl

@Module
internal class DeviceStorageModule {

    @Provides
    fun provideDeviceStorage(context: Context): DefaultStorageService {
        return DefaultStorageServiceImpl(context)
    }
}
