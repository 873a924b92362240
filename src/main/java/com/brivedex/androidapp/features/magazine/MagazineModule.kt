/*
 * Dagger module for the magazine feature. It exposes the injected MagazineConfig as the
 * MagazineConfiguration type, then builds a MagazineManagerImpl from the context, that
 * configuration, device info and the error builder.
 */
package com.brivedex.androidapp.features.magazine

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import dagger.Module
import dagger.Provides
import unnamed.DeviceInfo
import unnamed.ErrorBuilder
import unnamed.MagazineConfig
import unnamed.MagazineConfiguration
import unnamed.MagazineManager
import unnamed.MagazineManagerImpl

@StabilityInferred(parameters = 1)
@Module
class MagazineModule {

    @Provides
    fun provideMagazineConfiguration(configuration: MagazineConfig): MagazineConfiguration = configuration

    /**
     * No scope is declared on this binding, so Dagger calls this method each time a
     * MagazineManager is requested.
     */
    @Provides
    fun provideMagazineManager(
        context: Context,
        magazineConfiguration: MagazineConfiguration,
        deviceInfo: DeviceInfo,
        errorBuilderHelper: ErrorBuilder,
    ): MagazineManager = MagazineManagerImpl(
        context = context,
        magazineConfiguration = magazineConfiguration,
        deviceInfo = deviceInfo,
        errorBuilderHelper = errorBuilderHelper,
    )
}
