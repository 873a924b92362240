/*
 * Wires cookie handling around one app-wide jar. The cache service is built from default storage
 * and a Moshi-backed list mapper; the migration service gets the AccountManager, the account
 * service and a cache service; the manager combines migration, cache, the jar and the
 * ErrorBuilder. Only the jar is singleton-scoped, so every other provider here builds a new
 * instance on each request while all of them share the single jar.
 */
package com.brivedex.androidapp.features.settings.cookies

import android.accounts.AccountManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import unnamed.AccountService
import unnamed.CookieJarService
import unnamed.CookieJarServiceImpl
import unnamed.CookieListMapper
import unnamed.CookieListMapperImpl
import unnamed.CookieManager
import unnamed.CookieManagerImpl
import unnamed.CookieMigrationService
import unnamed.CookieMigrationServiceImpl
import unnamed.CookiesCacheService
import unnamed.CookiesCacheServiceImpl
import unnamed.DefaultStorageService
import unnamed.ErrorBuilder
import com.squareup.moshi.Moshi

/**
 * Cookie module class to be used as an entry point for module cookie dependency injection.
 */
@Module
class CookieModule {

    /**
     * One jar for the app, so the cookie manager keeps and clears the cookies the HTTP clients
     * receive and send.
     */
    @Provides
    @Singleton
    fun createCookieJarService(): CookieJarService = CookieJarServiceImpl()

    /**
     * The mapper uses the app's shared Moshi instance, so any adapters registered on it also apply
     * when cookie lists are converted.
     */
    @Provides
    fun createCookieListMapper(moshi: Moshi): CookieListMapper = CookieListMapperImpl(moshi)

    /**
     * Both the manager and its migration service ask for a CookiesCacheService; that provider is
     * unscoped, so the two receive separate cache instances.
     */
    @Provides
    fun createCookieManager(
        cookieMigrationService: CookieMigrationService,
        cookiesCacheService: CookiesCacheService,
        cookieJarService: CookieJarService,
        errorBuilder: ErrorBuilder
    ): CookieManager {
        return CookieManagerImpl(
            cookieMigrationService = cookieMigrationService,
            cookiesCacheService = cookiesCacheService,
            cookieJarService = cookieJarService,
            errorBuilder = errorBuilder
        )
    }

    @Provides
    fun createCookieMigrationService(
        accountManager: AccountManager,
        accountService: AccountService,
        cookiesCacheService: CookiesCacheService
    ): CookieMigrationService {
        return CookieMigrationServiceImpl(
            accountManager = accountManager,
            accountService = accountService,
            cookiesCacheService = cookiesCacheService
        )
    }

    /**
     * This provider is unscoped, so any in-memory state a cache instance holds is not shared
     * between the services that inject it.
     */
    @Provides
    fun createCookiesCacheService(
        defaultStorageService: DefaultStorageService,
        cookieListMapper: CookieListMapper
    ): CookiesCacheService {
        return CookiesCacheServiceImpl(
            defaultStorageService = defaultStorageService,
            cookieListMapper = cookieListMapper
        )
    }
}
