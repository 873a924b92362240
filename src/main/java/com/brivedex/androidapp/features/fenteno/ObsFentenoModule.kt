/*
 * Dagger bindings that wire the Fenteno purchase feature by mapping each interface onto its
 * implementation. Only the internal service and the internal transaction observer are @Singleton.
 * The PurchaselyService and AecTransactionObserver bindings return those same instances, so
 * consumers of either the public or the internal type share one object. The service is also built
 * with that same observer instance.
 */
package com.brivedex.androidapp.features.fenteno

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import unnamed.AecTransactionObserver
import unnamed.AnalyticsTracker
import unnamed.DefaultHolder
import unnamed.ErrorBuilder
import unnamed.InternalPurchaselyService
import unnamed.InternalPurchaselyServiceImpl
import unnamed.InternalTransactionObserver
import unnamed.InternalTransactionObserverImpl
import unnamed.PurchaselyConfiguration
import unnamed.PurchaselyConfigurationImpl
import unnamed.PurchaselyModuleConfiguration
import unnamed.PurchaselyModuleConfigurationImpl
import unnamed.PurchaselyService
import unnamed.SubscriptionService
import unnamed.UserInfoService

@Module
@StabilityInferred(parameters = 1)
class ObsFentenoModule {

    /**
     * This binding is unscoped: it exposes whatever PurchaselyConfigurationImpl Dagger supplies
     * for the interface, and this module caches nothing.
     */
    @Provides
    fun provideFentenoConfiguration(configuration: PurchaselyConfigurationImpl): PurchaselyConfiguration {
        return configuration
    }

    @Provides
    fun provideFentenoModuleConfiguration(fentenoModuleConfiguration: PurchaselyModuleConfigurationImpl): PurchaselyModuleConfiguration {
        return fentenoModuleConfiguration
    }

    /** One purchase service: it knows the open purchase screen that the home screen's back closes. */
    @Provides
    @Singleton
    fun provideInternalFentenoService(
        context: Context,
        fentenoConfiguration: PurchaselyConfiguration,
        dispatcher: DefaultHolder,
        userInfoService: UserInfoService,
        internalTransactionObserver: InternalTransactionObserver,
        subscriptionService: SubscriptionService,
        analytics: AnalyticsTracker,
        errorBuilder: ErrorBuilder
    ): InternalPurchaselyService {
        // The parameter named dispatcher is passed on as sessionService. The other arguments map
        // to the constructor by position and meaning, for example analytics becomes
        // analyticsService.
        return InternalPurchaselyServiceImpl(
            context = context,
            configuration = fentenoConfiguration,
            sessionService = dispatcher,
            userInfoService = userInfoService,
            transactionObserver = internalTransactionObserver,
            subscriptionService = subscriptionService,
            analyticsService = analytics,
            errorBuilder = errorBuilder
        )
    }

    @Provides
    fun provideFentenoService(internalFentenoService: InternalPurchaselyService): PurchaselyService {
        return internalFentenoService
    }

    @Provides
    fun provideTransactionObserver(internalTransactionObserver: InternalTransactionObserver): AecTransactionObserver {
        return internalTransactionObserver
    }

    @Provides
    @Singleton
    fun provideInternalTransactionObserver(): InternalTransactionObserver {
        // One observer: the fenteno service and the AecTransactionObserver consumers share it.
        return InternalTransactionObserverImpl()
    }
}
