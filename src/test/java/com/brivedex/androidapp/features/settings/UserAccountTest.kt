/*
 * Tests the account, favourites and purchase services against a local AccountServer. Start wires
 * one app start's worth of them through the user, cookie, network and subscription modules over
 * one shared storage. A second Start in the same test therefore plays a restart that reads what
 * the first one stored. setUp registers one account and stores the server's origin, and tearDown
 * closes the server. errors and events collect what the services report and track. Billing uses
 * the module's client unless PaidStore is passed in, and the last test launches the whole home
 * activity through Home instead.
 */
package com.brivedex.androidapp.features.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.brivedex.androidapp.di.module.NetworkModule
import com.brivedex.androidapp.di.module.ParserModule
import com.brivedex.androidapp.features.configuration.ConfModule
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.brivedex.androidapp.features.fenteno.ObsFentenoModule
import com.brivedex.androidapp.features.home.Home
import com.brivedex.androidapp.features.home.MainActivity
import com.brivedex.androidapp.features.settings.cookies.CookieModule
import com.brivedex.androidapp.features.settings.di.ServiceNetworkModule
import com.brivedex.androidapp.features.settings.di.SubscriptionServiceModule
import com.brivedex.androidapp.features.settings.di.UserServiceModule
import com.brivedex.androidapp.features.source.UserInterceptorModule
import com.brivedex.stubs.AccountServer
import fr.torralio.configuration.ConfManager
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.models.PLYPlan
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AnalyticsEvent
import unnamed.AnalyticsSource
import unnamed.AnalyticsTracker
import unnamed.AppHeadersConfiguration
import unnamed.AssetFileManager
import unnamed.ConfDataRepository
import unnamed.ConfFileProviderImpl
import unnamed.ConfParser
import unnamed.DefaultStorageServiceImpl
import unnamed.DefaultHolder
import unnamed.DeviceInfo
import unnamed.ErrorBuilder
import unnamed.Favorite
import unnamed.LmdError
import unnamed.LoginEvent
import unnamed.LogoutEvent
import unnamed.ManagerStatus
import unnamed.ObsLegacyUserInfosService
import unnamed.ObsStoreConfiguration
import unnamed.ObsUserModuleConfiguration
import unnamed.PurchaseEvent
import unnamed.PurchaselyConfigurationImpl
import unnamed.PurchaselyFragment
import unnamed.RefreshConfDataUseCase
import unnamed.UserInterceptorServiceImpl

@RunWith(RobolectricTestRunner::class)
class UserAccountTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * This one storage is shared by every Start, which lets a restarted Start find the cached user
     * and cookies of an earlier one.
     */
    private val storage = DefaultStorageServiceImpl(context)
    private val moshi = ParserModule().provideMoshi()
    private val errors = mutableListOf<LmdError>()
    /**
     * A CopyOnWriteArrayList, so the purchase test can poll it while another thread appends.
     */
    private val events = CopyOnWriteArrayList<AnalyticsEvent>()
    private val server = AccountServer()

    private val errorBuilder = object : ErrorBuilder {
        override fun isAnalyticsAllowed() = true
        override fun reportError(lmdError: LmdError) {
            errors += lmdError
        }
        override fun getSupportEmail() = ""
        override fun onErrorScreenShown() = Unit
        override fun onErrorScreenDismissed() = Unit
    }

    private val tracker = object : AnalyticsTracker {
        override fun trackEvent(event: AnalyticsEvent, source: AnalyticsSource?) {
            events += event
        }
    }

    /** The bundled configuration, through the configuration's module. */
    private val confManager: ConfManager<Configuration> = ConfModule().run {
        val selector = confSelector(context, confPreferences(storage), DeviceInfo(context))
        val assets = assetConfStorage(AssetFileManager(context), configurationParser(ConfParser(moshi)))
        val repository = confRepository(ConfDataRepository(assets, fileConfStorage(confFileProvider(ConfFileProviderImpl()), moshi), assets))
        confManager(repository, RefreshConfDataUseCase(repository, selector, storage), selector)
    }

    /** The account's and the purchases' services as the modules build them, at one start of the app. */
    private inner class Start(billingBuilder: BillingClient.Builder = SubscriptionServiceModule().createBillingBuilder(context)) {
        private val users = UserServiceModule()
        private val cookies = CookieModule()
        private val network = ServiceNetworkModule()
        private val configuration = ObsUserModuleConfiguration(confManager, storage)
        /**
         * The account service over the platform AccountManager backs the credentials service that
         * login uses, which is what hasCredentials reflects.
         */
        private val accountManager = users.provideAccountManager(context)
        private val accountService = users.createAccountService(accountManager, context.packageName, errorBuilder)
        /**
         * Public so that tests can read the cookies the HTTP client holds after login and logout.
         */
        val jar = cookies.createCookieJarService()
        private val cookiesCache = cookies.createCookiesCacheService(storage, cookies.createCookieListMapper(moshi))
        /**
         * The cookie manager joins the jar with the storage-backed cookie cache; a restarted Start
         * gets its session cookie back from that cache.
         */
        private val cookieManager = cookies.createCookieManager(
            cookies.createCookieMigrationService(accountManager, accountService, cookiesCache), cookiesCache, jar, errorBuilder
        )
        private val legacy = ObsLegacyUserInfosService()
        /**
         * cache keeps the user in storage across Starts, userInfo starts from it, and userInfo's
         * listeners hear each change of user.
         */
        val cache = users.createUserCacheService(storage, users.createCacheUserInfoJsonMapper(moshi), legacy)
        val userInfo = users.createUserInfoService(configuration, cache, tracker)
        private val headers = NetworkModule().provideHeadersInterceptor(
            AppHeadersConfiguration(context), UserInterceptorModule().provideService(UserInterceptorServiceImpl(users.bindUserInfoService(userInfo)))
        )
        /**
         * The user API's client keeps cookies in jar and sends headers built from userInfo, so
         * login, refresh and favourites calls go out as the current user.
         */
        private val api = network.createUserApiService(network.createOkHttpClient(context, jar, network.createSslSocketFactory(), headers), moshi)
        val login = users.createUserLoginService(
            userInfo, users.createUserCredentialsService(accountService, configuration, legacy, errorBuilder), cache,
            users.createUserAuthApiService(configuration, api, cookieManager, errorBuilder), errorBuilder, configuration, tracker,
        )
        val silentLogin = users.createSilentLoginManager(configuration, login, cache)
        val favorites = users.createFavoritesService(
            users.createFavoritesLocalDatasource(moshi, context, errorBuilder),
            users.createFavoritesApiService(moshi, configuration, api, errorBuilder), users.bindUserInfoService(userInfo),
        )
        val favoritesSync = users.createFavoritesSyncManager(configuration, favorites, userInfo, storage)
        private val store = SubscriptionServiceModule()
        /**
         * Billing is built from the builder passed to Start, so PaidStore replaces only the store
         * and everything else stays as the modules make it.
         */
        private val billing = store.createBillingService(billingBuilder)
        private val storeConfiguration = ObsStoreConfiguration(confManager, configuration)
        /**
         * One observer is shared by the transaction service, receipt sync, transaction manager and
         * purchases service; this is how a purchase result reaches the transaction manager.
         */
        private val observer = ObsFentenoModule().provideInternalTransactionObserver()
        private val transactions = store.createTransactionService(
            observer, storeConfiguration, store.createProductsService(billing, storeConfiguration, errorBuilder),
            store.createPurchaseHistoryService(billing, errorBuilder), billing, errorBuilder,
        )
        private val subscriptions = store.createSubscriptionService(configuration, api, storeConfiguration, errorBuilder, transactions)
        private val receiptSync = users.createReceiptSyncService(
            store.bindSubscriptionApiService(subscriptions), userInfo, login, cache, transactions, observer, configuration, errorBuilder,
        )
        /**
         * The receipt check goes through receiptSync, which sends the store's receipts through the
         * subscription API; the server records them under the logged-in account.
         */
        val receiptCheck = users.createReceiptCheckManager(configuration, userInfo, cache, receiptSync)
        val transactionManager = store.createTransactionManager(
            observer, configuration, transactions, receiptSync, users.bindUserInfoService(userInfo), errorBuilder, tracker,
        )
        val purchases = ObsFentenoModule().provideInternalFentenoService(
            context, PurchaselyConfigurationImpl(), DefaultHolder(), users.bindUserInfoService(userInfo), observer, subscriptions,
            tracker, errorBuilder,
        )
    }

    @Before
    fun setUp() {
        // The account and the server origin are in place before any Start is built, since the user
        // module configuration reads USER_SERVER from storage.
        server.addAccount(EMAIL, PASSWORD)
        storage.putString(ObsUserModuleConfiguration.USER_SERVER, server.origin)
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun loginWithTheRightPasswordOnly() = runBlocking {
        val app = Start()
        val seen = mutableListOf<String?>()
        // The listener gets each change's old and new user and keeps only the new email, so one
        // good login after one failed one should leave exactly [EMAIL].
        app.userInfo.addListener { _, new -> seen += new.email }

        // A wrong password leaves the user anonymous and stores no credentials.
        assertFalse(app.login.login(EMAIL, "wrong"))
        assertTrue(app.userInfo.getCurrentUser().isAnonymous())
        assertFalse(app.login.hasCredentials())

        assertTrue(app.login.login(EMAIL, PASSWORD))
        val user = app.userInfo.getCurrentUser()
        assertEquals(EMAIL, user.email)
        assertTrue(user.isLoggedIn())
        assertFalse(user.isSubscribed())
        assertEquals(listOf<String?>(EMAIL), seen)
        assertTrue(app.login.hasCredentials())
        // Exactly one LoginEvent: the failed attempt tracks none.
        assertEquals(1, events.count { it is LoginEvent })
        assertTrue(errors.isEmpty())
    }

    @Test
    fun loginWithTheServerUnreachableReportsTheError() = runBlocking {
        // The server is closed before Start, so the login request fails; that failure is reported
        // as one error and the user stays anonymous.
        server.close()
        val app = Start()
        assertFalse(app.login.login(EMAIL, PASSWORD))
        assertTrue(app.userInfo.getCurrentUser().isAnonymous())
        assertEquals(1, errors.size)
    }

    @Test
    fun cachedUserAndSessionSurviveARestart() = runBlocking {
        // The first Start logs in and is then dropped; only what it wrote to storage carries over
        // to the next one.
        assertTrue(Start().login.login(EMAIL, PASSWORD))

        val restarted = Start()
        assertEquals(EMAIL, restarted.userInfo.getCurrentUser().email)
        // The session cookie came back from the cookie cache: the server knows the user without a new login.
        assertTrue(restarted.login.refreshUserInfo())
        assertEquals(EMAIL, restarted.userInfo.getCurrentUser().email)
    }

    @Test
    fun silentLoginRestoresTheUser() = runBlocking {
        val first = Start()
        assertTrue(first.login.login(EMAIL, PASSWORD))
        // Just logged in: nothing to do until the success interval has passed.
        assertEquals(ManagerStatus.UP_TO_DATE, first.silentLogin.currentStatus())
        // Clearing the cache and ending the server's sessions leaves the next Start with no user
        // and no usable session, so the user can only come back by logging in again with the
        // stored credentials.
        first.cache.clear()
        server.endSessions()

        val restarted = Start()
        assertTrue(restarted.userInfo.getCurrentUser().isAnonymous())
        // A Start with no user finds silent login due; updateStatus returns a nullable job,
        // asserted non-null with !! and awaited with join.
        assertEquals(ManagerStatus.DUE, restarted.silentLogin.currentStatus())
        restarted.silentLogin.updateStatus(restarted.silentLogin.currentStatus())!!.join()

        // Afterwards the user is back in memory and in the cache, the server accepts the session,
        // and silent login is up to date again.
        assertEquals(EMAIL, restarted.userInfo.getCurrentUser().email)
        assertEquals(EMAIL, restarted.cache.userInfo()?.email)
        assertTrue(restarted.login.refreshUserInfo())
        assertEquals(ManagerStatus.UP_TO_DATE, restarted.silentLogin.currentStatus())
    }

    @Test
    fun favoritesAddedRemovedAndSynced() = runBlocking {
        val app = Start()
        assertTrue(app.login.login(EMAIL, PASSWORD))
        // Adds and removes reach the server too: after adding a1 and a2 and removing a1, the
        // server lists only a2.
        assertTrue(app.favorites.add(Favorite("a1", "article")))
        assertTrue(app.favorites.add(Favorite("a2", "article")))
        assertTrue(app.favorites.remove(Favorite("a1", "article")))
        assertFalse(app.favorites.isFavorite("a1"))
        assertTrue(app.favorites.isFavorite("a2"))
        assertEquals(listOf("a2"), server.favorites(EMAIL))

        // Another device: no favourites of its own until the sync takes the server's.
        assertTrue(File(context.filesDir, "favorites").delete())
        val other = Start()
        assertTrue(other.favorites.favorites().isEmpty())
        // The fresh Start's sync is due; running it and waiting with join pulls a2 from the server
        // into the empty local list.
        assertEquals(ManagerStatus.DUE, other.favoritesSync.currentStatus())
        other.favoritesSync.updateStatus(other.favoritesSync.currentStatus())!!.join()
        assertEquals(listOf(Favorite("a2", "article")), other.favorites.favorites())
        assertEquals(ManagerStatus.UP_TO_DATE, other.favoritesSync.currentStatus())
    }

    @Test
    fun favoritesWrittenOnAnotherThreadAreNeverReadHalfWritten() {
        // Two data sources built the same way. The writer saves the same 200 favourites 300 times
        // on another thread while this thread keeps reading, and a read of a partly written file
        // would differ from kept or add an error.
        val writer = UserServiceModule().createFavoritesLocalDatasource(moshi, context, errorBuilder)
        val reader = UserServiceModule().createFavoritesLocalDatasource(moshi, context, errorBuilder)
        val kept = (1..200).map { Favorite("a$it", "article") }
        writer.save(kept)
        val writing = thread { repeat(300) { writer.save(kept) } }
        while (writing.isAlive) assertEquals(kept, reader.favorites())
        assertTrue(errors.isEmpty())
    }

    @Test
    fun logoutClearsCookiesAndCache() = runBlocking {
        val app = Start()
        assertTrue(app.login.login(EMAIL, PASSWORD))
        // Login leaves session cookies in the jar, which logout must empty.
        assertTrue(app.jar.cookies().isNotEmpty())

        app.login.logout()
        assertTrue(app.jar.cookies().isEmpty())
        assertNull(app.cache.userInfo())
        assertTrue(app.userInfo.getCurrentUser().isAnonymous())
        assertFalse(app.login.hasCredentials())
        assertEquals(1, events.count { it is LogoutEvent })

        // After logout, a restart finds no user and cannot refresh, and silent login has nothing
        // due, so the logged-out account does not come back.
        val restarted = Start()
        assertTrue(restarted.userInfo.getCurrentUser().isAnonymous())
        assertFalse(restarted.login.refreshUserInfo())
        assertEquals(ManagerStatus.UP_TO_DATE, restarted.silentLogin.currentStatus())
    }

    @Test
    fun unpaidStoreLeavesTheUserUnsubscribed() = runBlocking {
        val app = Start()
        assertTrue(app.login.login(EMAIL, PASSWORD))
        // Right after login the receipt check is due. Running it with the module's billing client
        // sends no receipts here, so the server records none and the user stays unsubscribed.
        assertEquals(ManagerStatus.DUE, app.receiptCheck.currentStatus())
        app.receiptCheck.updateStatus(ManagerStatus.DUE)!!.join()

        assertFalse(app.userInfo.getCurrentUser().isSubscribed())
        assertEquals(ManagerStatus.UP_TO_DATE, app.receiptCheck.currentStatus())
        assertTrue(server.receipts(EMAIL).isEmpty())
        assertTrue(errors.isEmpty())
    }

    /** A store holding one subscription: paid, by the tests' own code. */
    private inner class PaidStore : BillingClient.Builder(context) {
        /**
         * The client connects at once with OK and answers every purchase query, whatever the
         * product type, with the same single purchase of PRODUCT.
         */
        override fun build() = object : BillingClient() {
            override fun startConnection(listener: BillingClientStateListener) =
                listener.onBillingSetupFinished(BillingResult(BillingClient.BillingResponseCode.OK))

            override fun queryPurchasesAsync(productType: String, listener: PurchasesResponseListener) =
                listener.onQueryPurchasesResponse(
                    BillingResult(BillingClient.BillingResponseCode.OK),
                    listOf(Purchase("""{"productId":"$PRODUCT","purchaseToken":"token-1"}""", "signature")),
                )
        }
    }

    @Test
    fun purchaseReceiptIsTiedToTheAccountThatTheServerLeavesUnsubscribed() = runBlocking {
        val app = Start(PaidStore())
        assertTrue(app.login.login(EMAIL, PASSWORD))
        // The purchase screen ends in a purchase: the transaction manager hears it and syncs the store's receipts.
        app.purchases.onPurchaseResult(PLYProductViewResult.PURCHASED, PLYPlan(PRODUCT))
        // Polls every 10 ms for the tracked PurchaseEvent and fails with a timeout after 5 s;
        // single also fails if more than one was tracked.
        val event = withTimeout(5_000) {
            while (events.none { it is PurchaseEvent }) delay(10)
            events.filterIsInstance<PurchaseEvent>().single()
        }

        // The receipt reached the server under the account, yet the server leaves it unsubscribed,
        // so both the event and the user say not subscribed.
        assertEquals(PRODUCT, event.productId)
        assertFalse(event.subscribed)
        assertEquals(listOf(PRODUCT), server.receipts(EMAIL))
        assertFalse(app.userInfo.getCurrentUser().isSubscribed())
        assertTrue(errors.isEmpty())
    }

    @Test
    fun aLinkOpensThePurchaseScreenOverTheHomeWhichItsUnpaidPurchaseOrBackCloses() = Home().use { home ->
        val activity = home.launch(Intent(Intent.ACTION_VIEW, Uri.parse("brivedex://${PurchaselyFragment.ROUTE}?presentationId=offer&contentId=a1"))
            .setClass(context, MainActivity::class.java))
        // The activity was launched from a deeplink whose host is the purchase route. The screen
        // is found by its route tag, and its content is one child fragment whose root holds the
        // text first and a clickable view second.
        fun screen() = activity.supportFragmentManager.findFragmentByTag(PurchaselyFragment.ROUTE)
        fun presentation() = screen()!!.childFragmentManager.fragments.single().requireView() as ViewGroup
        // Waits until the purchase screen has added its child fragment.
        assertTrue(home.settle { screen()?.childFragmentManager?.fragments?.isNotEmpty() == true })
        // The text repeats the link's presentationId and contentId, one per line.
        assertEquals("Presentation: offer\nContent: a1", (presentation().getChildAt(0) as TextView).text.toString())
        // Clicking the second child runs the purchase, and the unpaid answer closes the screen
        // without subscribing the user.
        presentation().getChildAt(1).performClick()
        assertNull("the store answers unpaid, and the screen closes", screen())
        assertFalse(home.component.userInfoService().getCurrentUser().isSubscribed())

        // Opened again by route with no arguments, the screen is then closed by back while the
        // home activity stays open.
        activity.navigateTo(PurchaselyFragment.ROUTE, null)
        assertTrue(home.settle { screen()?.isResumed == true })
        activity.onBackPressed()
        assertNull("back closes the purchase screen", screen())
        assertFalse(activity.isFinishing)
    }

    private companion object {
        /**
         * The product id used both by PaidStore's purchase and by the purchase plan, so the
         * receipt and the event both name it.
         */
        const val PRODUCT = "subscription.monthly"
        const val EMAIL = "reader@example.org"
        const val PASSWORD = "s3cret"
    }
}
