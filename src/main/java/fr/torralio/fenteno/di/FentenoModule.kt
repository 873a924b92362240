/*
 * Feeds five objects built outside Dagger into the graph. Each provider returns its constructor
 * instance unchanged, so everything that requests these types gets objects created before the
 * component existed.
 */
package fr.torralio.fenteno.di

import dagger.Module
import dagger.Provides
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.InternalPurchaselyService
import unnamed.PurchaselyModuleConfiguration

@Module
internal class FentenoModule(
    private val analyticsTracker: AnalyticsTracker,
    private val internalFentenoService: InternalPurchaselyService,
    private val appLaunchInfoHelper: AppLaunchInfoHelper,
    private val appVisibilityHelper: AppVisibilityHelper,
    private val fentenoModuleConfiguration: PurchaselyModuleConfiguration
) {

    /**
     * No scope annotation is needed for sharing here. Every call returns the same instance held by
     * this module.
     */
    @Provides
    fun provideAnalyticsTracker(): AnalyticsTracker = analyticsTracker

    @Provides
    fun provideAppLaunchInfoHelper(): AppLaunchInfoHelper = appLaunchInfoHelper

    @Provides
    fun provideAppVisibilityHelper(): AppVisibilityHelper = appVisibilityHelper

    /**
     * The binding type is InternalPurchaselyService, so consumers must request that type and not a
     * name matching the property.
     */
    @Provides
    fun provideInternalFentenoService(): InternalPurchaselyService = internalFentenoService

    @Provides
    fun provideFentenoModuleConfiguration(): PurchaselyModuleConfiguration =
        fentenoModuleConfiguration
}
