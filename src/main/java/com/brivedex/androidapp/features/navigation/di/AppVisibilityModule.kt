package com.brivedex.androidapp.features.navigation.di

import android.content.Context

import com.brivedex.androidapp.features.navigation.AppVisibilityHelperImpl

import dagger.Module
import dagger.Provides

import fr.torralio.foundation.visibility.AppVisibilityHelper

import unnamed.AnalyticsTracker
import unnamed.AppVersionService
import unnamed.RouteController
import unnamed.UserPreferences

@Module
internal class AppVisibilityModule {
    @Provides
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
     * No scope annotation here or above, so each request for AppVisibilityHelper builds a new
     * AppVisibilityHelperImpl through the provider above.
     */
    @Provides
    fun bindAppVisibilityHelper(appVisibilityHelperImpl: AppVisibilityHelperImpl): AppVisibilityHelper =
        appVisibilityHelperImpl

}
