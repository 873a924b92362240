package unnamed

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.squareup.moshi.Moshi
import fr.torralio.configuration.ConfManager
import fr.torralio.user.authentication.internal.UserAPINetworkService
import fr.torralio.user.subscription.model.ReceiptInfo
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/*
 * The store (Play Billing) and the account server's side of the subscriptions.
 */

/** The store could not be reached, or refused a request. */
class BillingException(val responseCode: Int, message: String) : IOException("Store answered $responseCode: $message")

/** The store's client, connected on first use. */
interface BillingService {
    /** The purchases of [productType] (a [BillingClient.ProductType]) that the store holds for this device's user. */
    suspend fun purchases(productType: String): List<Purchase>
}

class BillingServiceImpl(private val builder: BillingClient.Builder) : BillingService {

    private val client by lazy { builder.build() }
    @Volatile
    private var connected = false

    override suspend fun purchases(productType: String): List<Purchase> {
        connect()
        val answer = CompletableDeferred<Pair<BillingResult, List<Purchase>>>()
        client.queryPurchasesAsync(productType) { result, purchases -> answer.complete(result to purchases) }
        val (result, purchases) = answer.await()
        ensureOk(result)
        return purchases
    }

    private suspend fun connect() {
        if (connected) return
        val setup = CompletableDeferred<BillingResult>()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                setup.complete(billingResult)
            }

            override fun onBillingServiceDisconnected() {
                connected = false
            }
        })
        ensureOk(setup.await())
        connected = true
    }

    private fun ensureOk(result: BillingResult) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) throw BillingException(result.responseCode, result.debugMessage)
    }
}

/** The store's subscriptions held by this device's user. */
interface PurchaseHistoryService {
    suspend fun purchases(): List<Purchase>
}

class PurchaseHistoryServiceImpl(
    private val billingService: BillingService,
    errorBuilder: ErrorBuilder,
) : PurchaseHistoryService {
    override suspend fun purchases() = billingService.purchases(BillingClient.ProductType.SUBS)
}

/** The store's products; no caller asks for them yet. */
interface ProductsService

class ProductsServiceImpl(
    billingService: BillingService,
    storeConfiguration: AecStoreConfiguration,
    errorBuilder: ErrorBuilder,
) : ProductsService

/** Maps the store's purchases; no caller maps one yet. */
interface PurchaseMapper

class PurchaseMapperImpl(moshi: Moshi) : PurchaseMapper

/** The receipts are those of the subscriptions the store holds, one a product. */
class TransactionServiceImpl(
    transactionServiceListener: AecTransactionObserver,
    storeConfiguration: AecStoreConfiguration,
    productsService: ProductsService,
    private val purchaseHistoryService: PurchaseHistoryService,
    billingService: BillingService,
    errorBuilder: ErrorBuilder,
) : TransactionService {
    override suspend fun receipts(): List<StoreReceipt> = purchaseHistoryService.purchases().flatMap { purchase ->
        purchase.products.map { mapOf("product_id" to it, "purchase_token" to purchase.purchaseToken) }
    }
}

/** The store's settings: the account server's receipt addresses. */
interface AecStoreConfiguration {
    fun receiptInfoUrl(): String?
    fun associateReceiptUrl(): String?
}

/**
 * The receipt addresses of the configuration's subscription section, sent to the account's server when the stored
 * setting [ObsUserModuleConfiguration.USER_SERVER] names one.
 */
class ObsStoreConfiguration @Inject constructor(
    private val confManager: ConfManager<Configuration>,
    private val userModuleConfiguration: ObsUserModuleConfiguration,
) : AecStoreConfiguration {
    private val urls get() = confManager.getConfiguration().subscription?.urls

    override fun receiptInfoUrl() = userModuleConfiguration.url(urls?.receiptInfo)
    override fun associateReceiptUrl() = userModuleConfiguration.url(urls?.associateReceipt)
}

/** The account server's side of the subscriptions: the store's receipts that it knows. */
interface SubscriptionService : SubscriptionAPIService {
    /** True when the store holds a purchase that the account server knows as running. */
    suspend fun restorePurchases(): Boolean
}

class SubscriptionServiceImpl(
    moduleConfiguration: UserModuleConfiguration,
    private val userAPINetworkService: UserAPINetworkService,
    private val storeConfiguration: AecStoreConfiguration,
    errorBuilder: ErrorBuilder,
    private val transactionService: TransactionService,
) : SubscriptionService {

    override suspend fun restorePurchases(): Boolean =
        transactionService.receipts().any { receiptInfo(it)?.isActive() == true }

    override suspend fun associateReceipt(receipt: StoreReceipt): Boolean {
        val url = storeConfiguration.associateReceiptUrl() ?: return false
        return userAPINetworkService.associateReceipt(url, receipt).isSuccessful
    }

    override suspend fun receiptInfo(receipt: StoreReceipt): ReceiptInfo? {
        val url = storeConfiguration.receiptInfoUrl() ?: return null
        return userAPINetworkService.receiptInfo(url, receipt).takeIf { it.isSuccessful }?.body()?.receiptInfo
    }
}

/** The transaction observer as the purchase screens see it: they tell it of each purchase. */
interface InternalTransactionObserver : AecTransactionObserver {
    fun onPurchase(productId: String?)
}

class InternalTransactionObserverImpl : InternalTransactionObserver {
    private val listeners = CopyOnWriteArrayList<(String?) -> Unit>()

    override fun addListener(listener: (productId: String?) -> Unit) {
        listeners += listener
    }

    override fun onPurchase(productId: String?) = listeners.forEach { it(productId) }
}

/** A purchase, and whether the account server then gives the user a subscription. */
class PurchaseEvent(val productId: String?, val subscribed: Boolean) : AnalyticsEvent("purchase") {
    override fun getEventParams(provider: String) = mapOf("product_id" to productId, "subscribed" to subscribed)
}

/** Ties each purchase to the user: from its creation, it syncs the store's receipts with the account server. */
interface TransactionManager

class TransactionManagerImpl(
    transactionObserver: AecTransactionObserver,
    moduleConfiguration: UserModuleConfiguration,
    transactionService: TransactionService,
    private val receiptSyncService: ReceiptSyncService,
    private val userInfoService: UserInfoService,
    errorBuilder: ErrorBuilder,
    private val analytics: AnalyticsTracker,
) : TransactionManager {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        transactionObserver.addListener { productId ->
            scope.launch {
                receiptSyncService.sync()
                analytics.trackEvent(PurchaseEvent(productId, userInfoService.getCurrentUser().isSubscribed()), null)
            }
        }
    }
}
