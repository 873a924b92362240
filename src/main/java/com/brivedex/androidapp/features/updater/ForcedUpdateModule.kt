/*
 * Dagger module that wires the forced-update feature by mapping each interface to its default
 * implementation, built from dependencies resolved elsewhere in the graph. These include routing,
 * silent login, receipt check and favorites sync managers, the Context and the ConfManager. The
 * checker depends on two things provided here, the preferences and the configuration. Preferences
 * take two steps: the concrete ForcedUpdatePreferencesImpl is built over DefaultStorageService,
 * then exposed under the ForcedUpdatePreferences interface.
 */
package com.brivedex.androidapp.features.updater

import android.content.Context

import com.brivedex.androidapp.features.configuration.model.Configuration

import dagger.Module
import dagger.Provides

import fr.torralio.configuration.ConfManager

import unnamed.DefaultForcedUpdateChecker
import unnamed.DefaultForcedUpdateConfiguration
import unnamed.DefaultForcedUpdateManager
import unnamed.DefaultStorageService
import unnamed.DefaultUpdateHelper
import unnamed.DefaultUpdateListener
import unnamed.FavoritesSyncManager
import unnamed.ForcedUpdateChecker
import unnamed.ForcedUpdateConfiguration
import unnamed.ForcedUpdateManager
import unnamed.ForcedUpdatePreferences
import unnamed.ForcedUpdatePreferencesImpl
import unnamed.ReceiptCheckManager
import unnamed.RouteController
import unnamed.RoutingService
import unnamed.SilentLoginManager
import unnamed.UpdateHelper
import unnamed.UpdateListener

@Module
class ForcedUpdateModule {

    /**
     * No provider in this module carries a scope annotation, so Dagger calls each one again for
     * every injection and builds a new instance each time.
     */
    @Provides
    fun provideForcedUpdateManager(
        routingService: RoutingService,
        routeController: RouteController,
        silentLoginManager: SilentLoginManager,
        receiptCheckManager: ReceiptCheckManager,
        favoritesSyncManager: FavoritesSyncManager,
    ): ForcedUpdateManager = DefaultForcedUpdateManager(
        routingService,
        routeController,
        silentLoginManager,
        receiptCheckManager,
        favoritesSyncManager,
    )

    @Provides
    fun provideUpdateHelper(
        context: Context,
        confManager: ConfManager<Configuration>,
        routingService: RoutingService,
    ): UpdateHelper =
        DefaultUpdateHelper(context, confManager, routingService)

    /**
     * Takes no dependencies and returns a new listener on each request.
     */
    @Provides
    fun provideUpdateListener(): UpdateListener =
        DefaultUpdateListener()

    @Provides
    fun provideUpdateConfiguration(
        context: Context,
        confManager: ConfManager<Configuration>,
    ): ForcedUpdateConfiguration = DefaultForcedUpdateConfiguration(context, confManager)

    @Provides
    fun provideForcedUpdatePreferencesStorage(
        defaultStorageService: DefaultStorageService,
    ): ForcedUpdatePreferencesImpl = ForcedUpdatePreferencesImpl(defaultStorageService)

    /**
     * The prefs argument is satisfied by the interface binding at the end of this module, which
     * forwards the ForcedUpdatePreferencesImpl built above.
     */
    @Provides
    fun provideForcedUpdateChecker(
        prefs: ForcedUpdatePreferences,
        configuration: ForcedUpdateConfiguration,
    ): ForcedUpdateChecker = DefaultForcedUpdateChecker(prefs, configuration)

    /**
     * Exposes the concrete preferences under their interface, so consumers such as the checker
     * depend only on ForcedUpdatePreferences.
     */
    @Provides
    fun providePreferences(forcedUpdatePreferences: ForcedUpdatePreferencesImpl): ForcedUpdatePreferences = forcedUpdatePreferences
}
