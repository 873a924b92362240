/*
 * A Dagger module that exposes the injected MigrationServiceImpl under the MigrationService
 * interface. The method adds no scope of its own.
 */
package com.brivedex.androidapp.di.module

import dagger.Module
import dagger.Provides
import unnamed.MigrationService
import unnamed.MigrationServiceImpl

@Module
internal class MigrationModule {

    @Provides
    fun provideMigrationService(migrationServiceImpl: MigrationServiceImpl): MigrationService {
        return migrationServiceImpl
    }
}
