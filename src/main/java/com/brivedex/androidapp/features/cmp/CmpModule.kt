/*
 * Wires the consent-management feature into Dagger by binding the app's Obs implementations to the
 * library's CmpModuleConfiguration, CmpModuleNavigator and NetworkConfiguration. It builds the
 * data, service and display layers on top of those bindings. The chain runs in order:
 * NetworkConfiguration and OkHttpClient.Builder feed NetworkBuilderService, which together with
 * Moshi feeds the network data source. The stored CmpDataSource feeds CmpService, which in turn
 * feeds both CmpDisplayHelper and SettingsCmpConfiguration. Nothing here is scoped, so each
 * dependent receives its own instances.
 */
package com.brivedex.androidapp.features.cmp

import dagger.Module
import dagger.Provides

import fr.torralio.cmp.CmpModuleConfiguration
import fr.torralio.cmp.CmpModuleNavigator

import javax.inject.Named

import unnamed.CmpDataSource
import unnamed.CmpDataSourceImpl
import unnamed.CmpDisplayHelper
import unnamed.CmpDisplayHelperImpl
import unnamed.CmpNetworkDataSource
import unnamed.CmpNetworkDataSourceImpl
import unnamed.CmpService
import unnamed.CmpServiceImpl
import unnamed.DefaultHolder
import unnamed.DefaultStorageService
import unnamed.ErrorBuilder
import okhttp3.OkHttpClient
import com.squareup.moshi.Moshi
import unnamed.NetworkBuilderService
import unnamed.NetworkBuilderServiceImpl
import unnamed.NetworkConfiguration
import unnamed.NetworkInterceptor
import unnamed.SettingsCmpConfiguration
import unnamed.SettingsCmpConfigurationImpl

@Module
class CmpModule {

    /**
     * CMP
     */

    @Provides
    @Named
    fun provideCmpNetworkConfiguration(cmpNetworkConfiguration: ObsCmpNetworkConfiguration): NetworkConfiguration = cmpNetworkConfiguration

    /**
     * Every data source, the service and the display helper receive this same binding.
     * Configuration values therefore all come from ObsCmpModuleConfiguration.
     */
    @Provides
    fun provideCmpModuleConfiguration(cmpModuleConfiguration: ObsCmpModuleConfiguration): CmpModuleConfiguration = cmpModuleConfiguration

    /**
     * The display helper receives this binding and uses it for every screen change the consent
     * flow asks for.
     */
    @Provides
    fun provideCmpModuleNavigator(cmpModuleNavigator: ObsCmpModuleNavigator): CmpModuleNavigator = cmpModuleNavigator

    @Provides
    fun provideCmpNetworkDataSource(
        moduleConfiguration: CmpModuleConfiguration,
        errorBuilder: ErrorBuilder,
        @Named networkBuilderService: NetworkBuilderService,
        moshi: Moshi
    ): CmpNetworkDataSource = CmpNetworkDataSourceImpl(moduleConfiguration, errorBuilder, networkBuilderService, moshi)

    /**
     * Stored consent state goes through DefaultStorageService, which keeps this source separate
     * from the network one.
     */
    @Provides
    fun provideCmpDataSource(
        moduleConfiguration: CmpModuleConfiguration,
        defaultStorageService: DefaultStorageService
    ): CmpDataSource = CmpDataSourceImpl(moduleConfiguration, defaultStorageService)

    /**
     * CmpService depends only on the stored data source. The network data source is not part of
     * its construction.
     */
    @Provides
    fun provideCmpService(
        dispatcher: DefaultHolder,
        moduleConfiguration: CmpModuleConfiguration,
        cmpDataSource: CmpDataSource
    ): CmpService = CmpServiceImpl(dispatcher, moduleConfiguration, cmpDataSource)

    /**
     * Each CmpDisplayHelper gets its own CmpService, because the service provider is unscoped and
     * runs again for this call.
     */
    @Provides
    fun provideCmpDisplayHelper(
        service: CmpService,
        moduleConfiguration: CmpModuleConfiguration,
        cmpModuleNavigator: CmpModuleNavigator
    ): CmpDisplayHelper =
        CmpDisplayHelperImpl(service, moduleConfiguration, cmpModuleNavigator)

    /**
     * Settings screens reach consent state only through CmpService, which is wrapped by
     * SettingsCmpConfigurationImpl.
     */
    @Provides
    fun provideSettingsCmpConfiguration(
        cmpService: CmpService
    ): SettingsCmpConfiguration =
        SettingsCmpConfigurationImpl(cmpService)

    /**
     * Helpers
     */
    @Named
    @Provides
    fun provideNetworkBuilderService(
        @Named networkConfiguration: NetworkConfiguration,
        client: OkHttpClient.Builder,
        networkInterceptor: NetworkInterceptor
    ): NetworkBuilderService =
        NetworkBuilderServiceImpl(
            networkConfiguration,
            client,
            networkInterceptor
        )
}
