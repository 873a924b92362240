/*
 * Dagger module that hands three analytics collaborators to the dependency graph; the caller
 * builds them and passes them in through the constructor. Each provider returns the instance it
 * was given. Every injection in a component built from one module instance therefore shares those
 * same objects.
 */
package fr.torralio.editorial.di.module

import dagger.Module
import dagger.Provides
import unnamed.AnalyticsEmbeddedContentDataSource
import unnamed.AnalyticsTracker
import unnamed.EditorialAnalyticsDataService

@Module
class LMDAnalyticsModule(
    private val analytics: AnalyticsTracker,
    private val analyticsEmbeddedContentDataSource: AnalyticsEmbeddedContentDataSource,
    private val editorialAnalyticsDataService: EditorialAnalyticsDataService
) {

    @Provides
    fun provideAnalytics(): AnalyticsTracker {
        return analytics
    }

    @Provides
    fun provideAnalyticsEmbeddedContentDataSource(): AnalyticsEmbeddedContentDataSource {
        return analyticsEmbeddedContentDataSource
    }

    @Provides
    fun provideEditorialAnalyticsDataService(): EditorialAnalyticsDataService {
        return editorialAnalyticsDataService
    }
}
