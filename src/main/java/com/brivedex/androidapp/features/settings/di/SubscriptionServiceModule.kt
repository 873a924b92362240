/*
 * Assembles subscription handling on Google Play Billing. A BillingService built from a
 * BillingClient.Builder backs the products and purchase history services, and those feed the
 * transaction service. The subscription service adds the user API network service, and the
 * transaction manager ties the transaction service to receipt sync, user info and analytics. Only
 * the manager is a singleton, so it keeps the TransactionService it was first built with, while
 * every other service here is created again for each injection. The AecTransactionObserver type
 * goes both to the transaction service as its listener and to the manager.
 */
package com.brivedex.androidapp.features.settings.di

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import fr.torralio.user.authentication.internal.UserAPINetworkService
import unnamed.AecTransactionObserver
import unnamed.AecStoreConfiguration
import unnamed.AnalyticsTracker
import com.android.billingclient.api.BillingClient
import unnamed.BillingService
import unnamed.BillingServiceImpl
import unnamed.ErrorBuilder
import com.squareup.moshi.Moshi
import unnamed.ProductsService
import unnamed.ProductsServiceImpl
import unnamed.PurchaseHistoryService
import unnamed.PurchaseHistoryServiceImpl
import unnamed.PurchaseMapper
import unnamed.PurchaseMapperImpl
import unnamed.ReceiptSyncService
import unnamed.SubscriptionAPIService
import unnamed.SubscriptionService
import unnamed.SubscriptionServiceImpl
import unnamed.TransactionManager
import unnamed.TransactionManagerImpl
import unnamed.TransactionService
import unnamed.TransactionServiceImpl
import unnamed.UserInfoService
import unnamed.UserModuleConfiguration

@Module
class SubscriptionServiceModule {

    /**
     * Consumers get a new, unbuilt builder on each request, so the billing service can still set
     * options before creating a client.
     */
    @Provides
    fun createBillingBuilder(context: Context): BillingClient.Builder =
        BillingClient.Builder(context)

    /**
     * This provider is unscoped: products, purchase history and transaction services each request
     * a BillingService, so each gets its own BillingServiceImpl and builder.
     */
    @Provides
    fun createBillingService(
        billingBuilder: BillingClient.Builder
    ): BillingService = BillingServiceImpl(
        builder = billingBuilder
    )

    /**
     * The mapper is built on the app's shared Moshi instance.
     */
    @Provides
    fun createPurchaseMapper(moshi: Moshi): PurchaseMapper =
        PurchaseMapperImpl(
            moshi = moshi
        )

    /**
     * The store configuration passed here is the one that SettingsModule maps from
     * ObsStoreConfiguration.
     */
    @Provides
    fun createProductsService(
        billingService: BillingService,
        storeConfiguration: AecStoreConfiguration,
        errorBuilder: ErrorBuilder
    ): ProductsService = ProductsServiceImpl(
        billingService = billingService,
        storeConfiguration = storeConfiguration,
        errorBuilder = errorBuilder
    )

    @Provides
    fun createPurchaseHistoryService(
        billingService: BillingService,
        errorBuilder: ErrorBuilder
    ): PurchaseHistoryService = PurchaseHistoryServiceImpl(
        billingService = billingService,
        errorBuilder = errorBuilder
    )

    /**
     * The UserAPINetworkService comes from ServiceNetworkModule, so server calls go through the
     * singleton client with its cookies and app headers. The TransactionService passed here is a
     * separate instance from the one held by the singleton manager.
     */
    @Provides
    fun createSubscriptionService(
        moduleConfiguration: UserModuleConfiguration,
        userAPINetworkService: UserAPINetworkService,
        storeConfiguration: AecStoreConfiguration,
        errorBuilder: ErrorBuilder,
        transactionService: TransactionService
    ): SubscriptionService = SubscriptionServiceImpl(
        moduleConfiguration = moduleConfiguration,
        userAPINetworkService = userAPINetworkService,
        storeConfiguration = storeConfiguration,
        errorBuilder = errorBuilder,
        transactionService = transactionService
    )

    /** The receipt sync's server calls are the subscription service's. */
    @Provides
    fun bindSubscriptionApiService(subscriptionService: SubscriptionService): SubscriptionAPIService = subscriptionService

    /**
     * Because the manager is a singleton, its observer, transaction service, receipt sync and the
     * rest are fixed at first injection and shared by every later consumer.
     */
    @Provides
    @Singleton
    fun createTransactionManager(
        transactionObserver: AecTransactionObserver,
        moduleConfiguration: UserModuleConfiguration,
        transactionService: TransactionService,
        receiptSyncService: ReceiptSyncService,
        userInfoService: UserInfoService,
        errorBuilder: ErrorBuilder,
        analytics: AnalyticsTracker
    ): TransactionManager = TransactionManagerImpl(
        transactionObserver = transactionObserver,
        moduleConfiguration = moduleConfiguration,
        transactionService = transactionService,
        receiptSyncService = receiptSyncService,
        userInfoService = userInfoService,
        errorBuilder = errorBuilder,
        analytics = analytics
    )

    /**
     * The observer is passed as transactionServiceListener, so transaction callbacks go to the
     * same observer type that the manager also receives.
     */
    @Provides
    fun createTransactionService(
        transactionObserver: AecTransactionObserver,
        storeConfiguration: AecStoreConfiguration,
        productsService: ProductsService,
        purchaseHistoryService: PurchaseHistoryService,
        billingService: BillingService,
        errorBuilder: ErrorBuilder
    ): TransactionService = TransactionServiceImpl(
        transactionServiceListener = transactionObserver,
        storeConfiguration = storeConfiguration,
        productsService = productsService,
        purchaseHistoryService = purchaseHistoryService,
        billingService = billingService,
        errorBuilder = errorBuilder
    )
}
