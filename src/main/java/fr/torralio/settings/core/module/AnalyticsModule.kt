/*
 * Binds a given AnalyticsTracker instance; the binding type is inferred from the property.
 */
package fr.torralio.settings.core.module

import dagger.Module
import dagger.Provides
import unnamed.AnalyticsTracker

@Module
class AnalyticsModule(
        private val analytics: AnalyticsTracker
) {

    @Provides
    fun provideAnalytics() = analytics

}
