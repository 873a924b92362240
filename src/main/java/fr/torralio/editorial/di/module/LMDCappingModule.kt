/*
 * Dagger module that exposes one CappingManager created outside the graph. Each request gets that
 * same instance back.
 */
package fr.torralio.editorial.di.module

import dagger.Module
import dagger.Provides
import unnamed.CappingManager

@Module
class LMDCappingModule(private val cappingManager: CappingManager) {

    @Provides
    fun provideCappingManager(): CappingManager {
        return cappingManager
    }
}
