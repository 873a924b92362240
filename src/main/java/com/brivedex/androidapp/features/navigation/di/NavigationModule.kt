/*
 * Wires the routing and navigation types into Dagger by binding each interface to a concrete
 * implementation. None of the providers is scoped, so each injection point gets a fresh object.
 * provideNavigationHandler combines the NavigationConfiguration and RouteController built here
 * with a DefaultHolder into the handler.
 */
package com.brivedex.androidapp.features.navigation.di

import android.content.Context

import com.brivedex.androidapp.features.configuration.model.Configuration

import dagger.Module
import dagger.Provides

import fr.torralio.configuration.ConfManager

import unnamed.AnalyticsTracker
import unnamed.DefaultHolder
import unnamed.ErrorBuilder
import unnamed.NavigationConfiguration
import unnamed.NavigationConfigurationImpl
import unnamed.NavigationHandler
import unnamed.NavigationHandlerImpl
import unnamed.NavigationRuleController
import unnamed.NavigationRuleControllerImpl
import unnamed.NavigationServiceImpl
import unnamed.PagerService
import unnamed.RouteConfiguration
import unnamed.RouteConfigurationImpl
import unnamed.RouteController
import unnamed.RouteControllerImpl
import unnamed.RoutingService
import unnamed.StreamFilterConf
import unnamed.StreamFilterUserConf
import unnamed.UserPreferences
import unnamed.WebviewService

@Module
internal class NavigationModule {

    /**
     * Unscoped, so every RouteController built below receives its own new RouteConfigurationImpl.
     */
    @Provides
    fun provideRouteConfiguration(): RouteConfiguration {
        return RouteConfigurationImpl()
    }

    /**
     * Arguments are passed by position, so their order must match the RouteControllerImpl
     * constructor.
     */
    @Provides
    fun provideRouteController(
        context: Context,
        errorBuilder: ErrorBuilder,
        configuration: RouteConfiguration,
        webviewService: WebviewService
    ): RouteController {
        return RouteControllerImpl(context, errorBuilder, configuration, webviewService)
    }

    /**
     * Dagger builds NavigationServiceImpl, and this method only re-exposes it as RoutingService;
     * no new object is created here.
     */
    @Provides
    fun bindNavigationService(serviceImpl: NavigationServiceImpl): RoutingService {
        return serviceImpl
    }

    /**
     * Same pattern: the injected implementation is returned as the NavigationRuleController
     * interface.
     */
    @Provides
    fun bindNavigationRuleController(navigationRuleControllerImpl: NavigationRuleControllerImpl): NavigationRuleController {
        return navigationRuleControllerImpl
    }

    /**
     * Named arguments tie each dependency to its parameter, so reordering the constructor's
     * parameters does not break this call.
     */
    @Provides
    fun provideNavigationConfiguration(
        context: Context,
        userPreferences: UserPreferences,
        confManager: ConfManager<Configuration>,
        analyticsTracker: AnalyticsTracker,
        streamFilterConf: StreamFilterConf,
        streamFilterUserConf: StreamFilterUserConf,
        pagerService: PagerService
    ): NavigationConfiguration {
        return NavigationConfigurationImpl(
            context = context,
            userPreferences = userPreferences,
            confManager = confManager,
            analyticsTracker = analyticsTracker,
            streamFilterConf = streamFilterConf,
            streamFilterUserConf = streamFilterUserConf,
            pagerService = pagerService
        )
    }

    /**
     * The DefaultHolder goes in as the handler's dispatcher argument, passed by position like the
     * other two.
     */
    @Provides
    fun provideNavigationHandler(
        configuration: NavigationConfiguration,
        dispatcher: DefaultHolder,
        routeController: RouteController
    ): NavigationHandler {
        return NavigationHandlerImpl(configuration, dispatcher, routeController)
    }
}
