/*
 * Wires the user feature's objects for Dagger: account access, cached user info, login, favorites,
 * receipt checking and a newsletters service that does nothing. Most providers only pass their
 * dependencies into an implementation class, so each request builds its graph bottom-up. Storage
 * and the JSON mapper feed the user cache. The cache, credentials and auth API feed login, and
 * login feeds receipt sync. One InternalUserInfoService instance is shared under both its internal
 * and public type, while the favorites stack is rebuilt on each request from a file-backed local
 * source and a network API service.
 */
package com.brivedex.androidapp.features.settings.di

import android.accounts.AccountManager
import android.content.Context

import dagger.Module
import dagger.Provides

import fr.torralio.user.authentication.SilentLoginManagerImpl
import fr.torralio.user.authentication.internal.UserAPINetworkService
import fr.torralio.user.favorite.FavoritesSyncManagerImpl
import fr.torralio.user.subscription.ReceiptCheckManagerImpl

import java.io.File

import javax.inject.Named
import javax.inject.Singleton

import unnamed.FavoritesService
import unnamed.InternalUserInfoService
import unnamed.FavoritesServiceImpl
import unnamed.AecTransactionObserver
import unnamed.SubscriptionAPIService
import unnamed.TransactionService
import unnamed.SilentLoginManager
import unnamed.FavoritesSyncManager
import unnamed.UserCacheService
import unnamed.UserCacheServiceImpl
import unnamed.CacheUserInfoJsonMapper
import unnamed.ErrorBuilder
import com.squareup.moshi.Moshi
import unnamed.ObsLegacyUserInfosService
import unnamed.UserCredentialsService
import unnamed.CookieManager
import unnamed.UserCredentialsServiceImpl
import unnamed.DefaultStorageService
import unnamed.AccountService
import unnamed.AccountServiceImpl
import unnamed.UserInfoService
import unnamed.ReceiptCheckManager
import unnamed.UserInfoServiceImpl
import unnamed.ReceiptSyncService
import unnamed.AnalyticsTracker
import unnamed.ReceiptSyncServiceImpl
import unnamed.UserLoginService
import unnamed.InternalFavoritesService
import unnamed.UserLoginServiceImpl
import unnamed.FavoritesAPIService
import unnamed.NewslettersService
import unnamed.FavoritesAPIServiceImpl
import unnamed.UserModuleConfiguration
import unnamed.UserAuthAPIService
import unnamed.CacheUserInfoJsonMapperImpl
import unnamed.FavoritesLocalDatasource
import unnamed.UserAuthAPIServiceImpl
import unnamed.FavoritesLocalDatasourceImpl
import unnamed.ServiceEvents

/**
 * The user service and the three background managers are app-wide: every consumer sees the same
 * current user and listeners, and the managers' active flags set by the activity are the ones the
 * opening workflow reads. Dagger calls the other providers again for every request.
 */
@Module
class UserServiceModule {

    /**
     * Hands AccountServiceImpl the system AccountManager from provideAccountManager together with
     * the injected account type string; UserCredentialsService is its consumer in this module.
     */
    @Provides
    fun createAccountService(
        accountManager: AccountManager,
        @Named accountType: String,
        errorBuilder: ErrorBuilder
    ): AccountService {
        return AccountServiceImpl(accountManager, accountType, errorBuilder)
    }

    /**
     * The injected Moshi instance is passed through unchanged; UserCacheService is the only
     * consumer of this mapper in this module.
     */
    @Provides
    fun createCacheUserInfoJsonMapper(moshi: Moshi): CacheUserInfoJsonMapper {
        return CacheUserInfoJsonMapperImpl(moshi)
    }


    /**
     * Gets the same UserAPINetworkService type as createUserAuthApiService;
     * InternalFavoritesService later pairs this remote side with the local datasource.
     */
    @Provides
    fun createFavoritesApiService(
        moshi: Moshi,
        moduleConfiguration: UserModuleConfiguration,
        userAPINetworkService: UserAPINetworkService,
        errorBuilder: ErrorBuilder
    ): FavoritesAPIService {
        return FavoritesAPIServiceImpl(
            moshi,
            moduleConfiguration,
            userAPINetworkService,
            errorBuilder
        )
    }

    /**
     * Unscoped, so each favorites service gets its own datasource object, though all of them point
     * at the same path.
     */
    @Provides
    fun createFavoritesLocalDatasource(
        moshi: Moshi,
        context: Context,
        errorBuilder: ErrorBuilder
    ): FavoritesLocalDatasource {
        // The path is a child named favorites inside the app's private files directory; building
        // the File object touches no disk, so creating or reading it is left to
        // FavoritesLocalDatasourceImpl.
        return FavoritesLocalDatasourceImpl(moshi, File(context.filesDir, "favorites"), errorBuilder)
    }

    /**
     * Exposes the internal favorites service under its public interface without wrapping it.
     * Because neither this provider nor createFavoritesService is scoped, every FavoritesService
     * request builds a new FavoritesServiceImpl, distinct from the one held by the sync manager.
     */
    @Provides
    fun bindFavoritesService(internalFavoritesService: InternalFavoritesService): FavoritesService {
        return internalFavoritesService
    }

    /**
     * Created once, so the favorites service, user info view and storage it receives at first
     * injection stay with it for the component's life; its userInfoService is the public view of
     * the singleton InternalUserInfoService.
     */
    @Provides
    @Singleton
    fun createFavoritesSyncManager(
        moduleConfiguration: UserModuleConfiguration,
        favoritesService: InternalFavoritesService,
        userInfoService: UserInfoService,
        defaultStorageService: DefaultStorageService
    ): FavoritesSyncManager {
        return FavoritesSyncManagerImpl(
            moduleConfiguration,
            favoritesService,
            userInfoService,
            defaultStorageService,
        )
    }

    /**
     * Only the user info argument is shared; the local datasource and API service are fresh
     * objects on each call.
     */
    @Provides
    fun createFavoritesService(
        favoritesLocalDatasource: FavoritesLocalDatasource,
        favoritesAPIService: FavoritesAPIService,
        userInfoService: UserInfoService
    ): InternalFavoritesService {
        return FavoritesServiceImpl(favoritesLocalDatasource, favoritesAPIService, userInfoService)
    }

    /**
     * Scoped, so login, receipt sync, receipt checks, the silent login manager and favorites all
     * receive this one instance.
     */
    @Provides
    @Singleton
    fun createUserInfoService(
        moduleConfiguration: UserModuleConfiguration,
        userCacheService: UserCacheService,
        analytics: AnalyticsTracker
    ): InternalUserInfoService {
        return UserInfoServiceImpl(moduleConfiguration, userCacheService, analytics)
    }

    /**
     * The returned service keeps no observers, so anything registering with it is never notified.
     */
    @Provides
    fun createNewslettersService(errorBuilder: ErrorBuilder): NewslettersService {
        return NoOpNewslettersService(errorBuilder)
    }

    /**
     * Created once; the ReceiptSyncService built for it on first injection, and the cache service
     * beside it, are kept for as long as the manager lives.
     */
    @Provides
    @Singleton
    fun createReceiptCheckManager(
        moduleConfiguration: UserModuleConfiguration,
        userInfoService: InternalUserInfoService,
        userCacheService: UserCacheService,
        receiptSyncService: ReceiptSyncService
    ): ReceiptCheckManager {
        return ReceiptCheckManagerImpl(moduleConfiguration, userInfoService, userCacheService, receiptSyncService)
    }

    /**
     * Takes the widest set of dependencies here; besides the subscription API and transaction
     * sources it needs UserLoginService, which pulls in credentials, the auth API and the cache,
     * so one request constructs that whole chain.
     */
    @Provides
    fun createReceiptSyncService(
        subscriptionAPIService: SubscriptionAPIService,
        userInfoService: InternalUserInfoService,
        userLoginService: UserLoginService,
        userCacheService: UserCacheService,
        transactionService: TransactionService,
        transactionObserver: AecTransactionObserver,
        moduleConfiguration: UserModuleConfiguration,
        errorBuilder: ErrorBuilder
    ): ReceiptSyncService {
        return ReceiptSyncServiceImpl(
            subscriptionAPIService,
            userInfoService,
            userLoginService,
            userCacheService,
            transactionService,
            transactionObserver,
            moduleConfiguration,
            errorBuilder,
        )
    }

    /**
     * Both dependencies are unscoped, so this singleton keeps the login and cache instances built
     * at its first injection.
     */
    @Provides
    @Singleton
    fun createSilentLoginManager(
        moduleConfiguration: UserModuleConfiguration,
        userLoginService: UserLoginService,
        userCacheService: UserCacheService
    ): SilentLoginManager {
        return SilentLoginManagerImpl(moduleConfiguration, userLoginService, userCacheService)
    }

    /**
     * Unscoped, so each request calls AccountManager.get with the injected Context.
     */
    @Provides
    fun provideAccountManager(context: Context): AccountManager {
        return AccountManager.get(context)
    }

    /**
     * The only provider here that takes the CookieManager, alongside the network service type it
     * shares with the favorites API.
     */
    @Provides
    fun createUserAuthApiService(
        moduleConfiguration: UserModuleConfiguration,
        userAPINetworkService: UserAPINetworkService,
        cookieManager: CookieManager,
        errorBuilder: ErrorBuilder
    ): UserAuthAPIService {
        return UserAuthAPIServiceImpl(
            moduleConfiguration,
            userAPINetworkService,
            cookieManager,
            errorBuilder
        )
    }

    /**
     * Unscoped, so every consumer gets a separate UserCacheServiceImpl, even though all of them
     * are built over the same storage, mapper and legacy user info types.
     */
    @Provides
    fun createUserCacheService(
        defaultStorageService: DefaultStorageService,
        cacheUserInfoJsonMapper: CacheUserInfoJsonMapper,
        obsLegacyUserInfosService: ObsLegacyUserInfosService
    ): UserCacheService {
        return UserCacheServiceImpl(defaultStorageService, cacheUserInfoJsonMapper, obsLegacyUserInfosService)
    }

    /**
     * Receives the same legacy user info source type that the user cache is built with.
     */
    @Provides
    fun createUserCredentialsService(
        accountService: AccountService,
        configuration: UserModuleConfiguration,
        obsLegacyUserInfosService: ObsLegacyUserInfosService,
        errorBuilder: ErrorBuilder
    ): UserCredentialsService {
        return UserCredentialsServiceImpl(
            accountService,
            configuration,
            obsLegacyUserInfosService,
            errorBuilder
        )
    }

    /**
     * Returns the singleton unchanged, so requests for UserInfoService and InternalUserInfoService
     * resolve to one object.
     */
    @Provides
    fun bindUserInfoService(userInternalInfoService: InternalUserInfoService): UserInfoService {
        return userInternalInfoService
    }

    /**
     * Combines the shared user info singleton with credentials, cache and the auth API;
     * ReceiptSyncService and SilentLoginManager both depend on the result.
     */
    @Provides
    fun createUserLoginService(
        internalUserInfoService: InternalUserInfoService,
        userCredentialsService: UserCredentialsService,
        userCacheService: UserCacheService,
        userAuthAPIService: UserAuthAPIService,
        errorBuilder: ErrorBuilder,
        moduleConfiguration: UserModuleConfiguration,
        analytics: AnalyticsTracker
    ): UserLoginService {
        return UserLoginServiceImpl(
            internalUserInfoService,
            userCredentialsService,
            userCacheService,
            userAuthAPIService,
            errorBuilder,
            moduleConfiguration,
            analytics,
        )
    }

    // Observers are ignored: adding and removing them does nothing.
    class NoOpNewslettersService(private val errorBuilder: ErrorBuilder) : NewslettersService {

        override fun addObserver(observer: ServiceEvents.Observer) {
        }

        /**
         * Removal is keyed by an id string rather than by the observer; since nothing is stored,
         * any id is accepted without error.
         */
        override fun removeObserver(id: String) {
        }
    }
}
