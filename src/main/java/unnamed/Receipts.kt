package unnamed

import com.squareup.moshi.JsonDataException
import fr.torralio.user.subscription.model.ReceiptInfo
import java.io.IOException

/*
 * The purchase services that the receipt sync calls; the purchases (store) part of the app implements them.
 */

/** A store receipt as the account server takes it: the fields of its request body (product id, purchase token ...). */
typealias StoreReceipt = Map<String, String>

/** The account server's receipt endpoints. Each call throws an IOException when the server cannot be reached. */
interface SubscriptionAPIService {
    /** Ties [receipt] to the logged-in user's account; false when the server refuses it. */
    suspend fun associateReceipt(receipt: StoreReceipt): Boolean
    /** What the server knows of [receipt]; null when it refuses it. */
    suspend fun receiptInfo(receipt: StoreReceipt): ReceiptInfo?
}

/** The store's transactions. */
interface TransactionService {
    /** The receipts of the purchases the store holds for this device's user. */
    suspend fun receipts(): List<StoreReceipt>
}

/** Hears of the store's transactions: its listeners are told of each purchase, with the product bought. */
interface AecTransactionObserver {
    fun addListener(listener: (productId: String?) -> Unit)
}

/**
 * Tells the account server of the store's receipts: a logged-in user's are tied to their account, whose details are
 * then fetched again; an anonymous user keeps what the server knows of their receipt.
 */
interface ReceiptSyncService {
    /** False when the server could not be told. */
    suspend fun sync(): Boolean
}

class ReceiptSyncServiceImpl(
    private val subscriptionAPIService: SubscriptionAPIService,
    private val userInfoService: InternalUserInfoService,
    private val userLoginService: UserLoginService,
    private val userCacheService: UserCacheService,
    private val transactionService: TransactionService,
    transactionObserver: AecTransactionObserver,
    moduleConfiguration: UserModuleConfiguration,
    private val errorBuilder: ErrorBuilder,
) : ReceiptSyncService {

    override suspend fun sync(): Boolean = try {
        val receipts = transactionService.receipts()
        val user = userInfoService.getCurrentUser()
        when {
            receipts.isEmpty() -> true
            user.isLoggedIn() -> receipts.all { subscriptionAPIService.associateReceipt(it) } && userLoginService.refreshUserInfo()
            else -> {
                val info = receipts.firstNotNullOfOrNull { subscriptionAPIService.receiptInfo(it) }
                info?.let { user.copy(receiptInfo = it) }?.also {
                    userCacheService.save(it)
                    userInfoService.update(it)
                } != null
            }
        }
    } catch (e: IOException) {
        errorBuilder.reportError(UserServiceError("Receipt sync", e))
        false
    } catch (e: JsonDataException) {
        errorBuilder.reportError(UserServiceError("Receipt sync", e))
        false
    }
}
