/*
 * Supplies LegacyService as a new LegacyServiceImpl, built from the ErrorBuilder, on each
 * injection.
 */
package com.brivedex.androidapp.features.settings.di

import dagger.Module
import dagger.Provides
import unnamed.ErrorBuilder
import unnamed.LegacyService
import unnamed.LegacyServiceImpl

@Module
class LegacyModule {

    @Provides
    fun createLegacyService(
        errorBuilder: ErrorBuilder
    ): LegacyService {
        return LegacyServiceImpl(errorBuilder)
    }
}
