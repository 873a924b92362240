/*
 * A Dagger module that binds analytics interfaces to their implementations. Each provider except
 * the last takes an injected implementation and returns it typed as its interface, so Dagger
 * builds the concrete class and hands it out under the abstraction. The consent provider instead
 * constructs ConsentServiceImpl itself from a storage service and a CMP service.
 */
package com.brivedex.androidapp.analytics.di

import com.brivedex.androidapp.analytics.providers.appsflyer.AppsFlyerService
import com.brivedex.androidapp.analytics.providers.appsflyer.AppsFlyerServiceImpl
import dagger.Module
import dagger.Provides
import unnamed.AnalyticsDataSourceImpl
import unnamed.AnalyticsEmbeddedContentDataSource
import unnamed.AnalyticsMapper
import unnamed.AnalyticsTracker
import unnamed.AnalyticsTrackerImpl
import unnamed.CmpService
import unnamed.ConsentServiceImpl
import unnamed.DefaultStorageService
import unnamed.EditorialAnalyticsDataService
import unnamed.EditorialAnalyticsDataServiceImpl
import unnamed.PropertiesMapper

@Module
class AnalyticsModule {
    @Provides
    fun provideMapper(mapper: AnalyticsMapper): PropertiesMapper = mapper

    @Provides
    fun provideDataSource(dataSource: AnalyticsDataSourceImpl): AnalyticsEmbeddedContentDataSource = dataSource

    @Provides
    fun provideTracker(tracker: AnalyticsTrackerImpl): AnalyticsTracker = tracker

    @Provides
    fun provideAppsFlyerService(appsFlyerService: AppsFlyerServiceImpl): AppsFlyerService = appsFlyerService

    @Provides
    fun provideEditorialAnalyticsDataService(editorialAnalyticsDataServiceImpl: EditorialAnalyticsDataServiceImpl): EditorialAnalyticsDataService = editorialAnalyticsDataServiceImpl

    /**
     * The return type is inferred, so this binds ConsentServiceImpl itself rather than an
     * interface, and, being unscoped, it builds a new instance for each request.
     */
    @Provides
    fun provideConsentService(defaultStorageService: DefaultStorageService, cmpService: CmpService) = ConsentServiceImpl(
        defaultStorageService,
        cmpService
    )
}
