/*
 * A Dagger module that binds AdvertisingIdService to a new AdvertisingIdServiceImpl, built from
 * the injected Context on every request.
 */
package com.brivedex.androidapp.di.module

import android.content.Context
import dagger.Module
import dagger.Provides
import unnamed.AdvertisingIdService
import unnamed.AdvertisingIdServiceImpl

@Module
internal class AdvertisingIdModule {
    @Provides
    fun provideAdvertisingId(context: Context): AdvertisingIdService {
        return AdvertisingIdServiceImpl(context)
    }
}
