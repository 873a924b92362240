/*
 * Dagger module that provides DebugSettingsService as a DevStorageServiceImpl.
 */
package com.brivedex.androidapp.application.debug.di

import dagger.Module
import dagger.Provides

import unnamed.DebugSettingsService
import unnamed.DefaultStorageService
import unnamed.DevStorageServiceImpl

@Module
class DevModule {
  
  /**
   * The method is unscoped, so each injection builds a new instance.
   */
  @Provides
  fun provideDevStorage(defaultStorageService: DefaultStorageService): DebugSettingsService =
    DevStorageServiceImpl()
}
