/*
 * Dagger module tied to one SubscriptionFragment that supplies that fragment's
 * SubscriptionViewModel. It follows the same pattern as the settings module: injected services are
 * captured in an initializer function, which the shared view-model factory wraps. A
 * ViewModelProvider scoped to the fragment then returns the stored SubscriptionViewModel if there
 * is one. Only when none exists does it use the factory to build a new one. The view model gets
 * subscription, transaction, product, embedded-content, scheme and webview services along with the
 * settings and store configurations.
 */
package fr.torralio.settings.subscription.di

import androidx.lifecycle.ViewModelProvider

import dagger.Module
import dagger.Provides
import fr.torralio.fenteno.di.ViewModelFactory as SubscriptionViewModelFactory

import fr.torralio.foundation.visibility.AppVisibilityHelper

import unnamed.AecSettingsConfiguration
import unnamed.AecStoreConfiguration
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.DefaultHolder
import unnamed.ProductsService
import unnamed.SchemeService
import unnamed.SubscriptionEmbeddedContentService
import unnamed.SubscriptionFragment
import unnamed.SubscriptionService
import unnamed.SubscriptionViewModel
import unnamed.TransactionService
import unnamed.WebviewService

@Module
class SubscriptionFragmentModule(
    val fragment: SubscriptionFragment
) {
    @Provides
    fun provideSubscriptionViewModel(
        dispatcher: DefaultHolder,
        settingsConfiguration: AecSettingsConfiguration,
        subscriptionService: SubscriptionService,
        transactionService: TransactionService,
        productsService: ProductsService,
        subscriptionEmbeddedContentService: SubscriptionEmbeddedContentService,
        schemeService: SchemeService,
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper,
        storeConfiguration: AecStoreConfiguration,
        webviewService: WebviewService
    ): SubscriptionViewModel {
        // Named arguments allow this shuffled order; what matters is the positional order inside
        // invoke, which must follow the view model's constructor.
        val subscriptionViewModelInitializer = SubscriptionViewModelInitializer(
            analytics = analytics,
            appLaunchInfoHelper = appLaunchInfoHelper,
            dispatcher = dispatcher,
            appVisibilityHelper = appVisibilityHelper,
            webviewService = webviewService,
            settingsConfiguration = settingsConfiguration,
            schemeService = schemeService,
            subscriptionEmbeddedContentService = subscriptionEmbeddedContentService,
            module = this,
            storeConfiguration = storeConfiguration,
            productsService = productsService,
            transactionService = transactionService,
            subscriptionService = subscriptionService
        )
        // The factory only wraps the initializer; no view model is built until ViewModelProvider
        // needs one.
        val subscriptionViewModelFactory = SubscriptionViewModelFactory(subscriptionViewModelInitializer)
        // If this fragment's store already holds a SubscriptionViewModel, it is returned unchanged
        // and the services passed to this provider call are ignored.
        return ViewModelProvider(fragment, subscriptionViewModelFactory).get(SubscriptionViewModel::class.java)
    }

    /**
     * Captures every dependency plus the module itself, so the fragment is taken from the module
     * when invoke runs and not when this object is built.
     */
    class SubscriptionViewModelInitializer(
        private val dispatcher: DefaultHolder,
        private val settingsConfiguration: AecSettingsConfiguration,
        private val subscriptionService: SubscriptionService,
        private val transactionService: TransactionService,
        private val productsService: ProductsService,
        private val subscriptionEmbeddedContentService: SubscriptionEmbeddedContentService,
        private val schemeService: SchemeService,
        private val analytics: AnalyticsTracker,
        private val appLaunchInfoHelper: AppLaunchInfoHelper,
        private val appVisibilityHelper: AppVisibilityHelper,
        private val module: SubscriptionFragmentModule,
        private val storeConfiguration: AecStoreConfiguration,
        private val webviewService: WebviewService
    ) : () -> SubscriptionViewModel {
        /**
         * Creates a new SubscriptionViewModel each time it is called. The fragment goes in
         * eleventh position, between the visibility helper and the store configuration, as that
         * constructor expects.
         */
        override fun invoke(): SubscriptionViewModel {
            return SubscriptionViewModel(
                dispatcher,
                settingsConfiguration,
                subscriptionService,
                transactionService,
                productsService,
                subscriptionEmbeddedContentService,
                schemeService,
                analytics,
                appLaunchInfoHelper,
                appVisibilityHelper,
                module.fragment,
                storeConfiguration,
                webviewService
            )
        }

    }
}
