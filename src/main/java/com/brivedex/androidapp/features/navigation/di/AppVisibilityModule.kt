/*
 * Builds the app visibility helper for the Dagger graph and exposes it under its interface type.
 */
package com.brivedex.androidapp.features.navigation.di

import android.content.Context

import com.brivedex.androidapp.features.navigation.AppVisibilityHelperImpl

import dagger.Module
import dagger.Provides

import fr.torralio.foundation.visibility.AppVisibilityHelper

import javax.inject.Singleton

import unnamed.AnalyticsTracker
import unnamed.AppVersionService
import unnamed.RouteController
import unnamed.UserPreferences

/**
 * Internal, so only code in the same Kotlin module can list it in a component.
 */
@Module
internal class AppVisibilityModule {
    @Provides
    @Singleton
    fun provideAppVisibilityHelperImpl(
        context: Context,
        userPreferences: UserPreferences,
        analyticsTracker: AnalyticsTracker,
        appVersionService: AppVersionService,
        routeController: RouteController,
    ): AppVisibilityHelperImpl =
        AppVisibilityHelperImpl(
            context = context,
            userPreferences = userPreferences,
            analyticsTracker = analyticsTracker,
            appVersionService = appVersionService,
            routeController = routeController
        )

    /**
     * The helper above is scoped: it observes the process lifecycle, so the process has one.
     */
    @Provides
    fun bindAppVisibilityHelper(appVisibilityHelperImpl: AppVisibilityHelperImpl): AppVisibilityHelper =
        appVisibilityHelperImpl

}
