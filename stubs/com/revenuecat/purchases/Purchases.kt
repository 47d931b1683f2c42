// Stand-in for the RevenueCat purchases SDK, a billing service's client (no fitting version is served): keeps
// users, purchases and attributes in memory, delivers results on the main thread, and answers unpaid unless a
// test's own call sets storePays. The host puts the offerings it sells in Purchases.offerings.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.models.PurchaseState
import com.revenuecat.purchases.models.PurchaseType
import com.revenuecat.purchases.models.StoreTransaction
import org.json.JSONObject
import java.util.Date
import java.util.UUID

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }

enum class Store { APP_STORE, MAC_APP_STORE, PLAY_STORE, STRIPE, PROMOTIONAL, UNKNOWN_STORE, AMAZON }

class PurchasesConfiguration(val context: Context, val apiKey: String, val store: Store, val appUserID: String?) {
    class Builder(private val context: Context, private val apiKey: String) {
        private var store = Store.PLAY_STORE
        private var appUserID: String? = null

        fun store(store: Store): Builder = apply { this.store = store }

        fun appUserID(appUserID: String?): Builder = apply { this.appUserID = appUserID }

        fun build() = PurchasesConfiguration(context, apiKey, store, appUserID)
    }
}

class PurchaseParams(val packageToPurchase: Package) {
    class Builder(private val activity: Activity, private val packageToPurchase: Package) {
        fun build() = PurchaseParams(packageToPurchase)
    }
}

enum class PurchasesErrorCode(val code: Int, val description: String) {
    PurchaseNotPaidError(1, "The store did not take the payment."),
    InvalidAppUserIdError(2, "The app user id is blank."),
    LogOutAnonymousUserError(3, "The current user is anonymous and can't log out."),
}

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String? = null) {
    val message: String get() = code.description

    override fun toString() = "PurchasesError(${code.name}: $message)"
}

class Purchases private constructor(private val configuration: PurchasesConfiguration) {

    private class User(val firstSeen: Date = Date()) {
        val purchases = mutableListOf<StoreTransaction>()
        val attributes = mutableMapOf<String, String>()
    }

    private val users = mutableMapOf<String, User>()
    private var appUserID = ""
    private var anonymous = true

    var updatedCustomerInfoListener: UpdatedCustomerInfoListener? = null

    init {
        switchUser(configuration.appUserID)
    }

    /** The current user's attributes, as the host sees them. */
    val attributes: Map<String, String> get() = user().attributes

    fun setAttributes(attributes: Map<String, String>) {
        user().attributes.putAll(attributes)
    }

    private fun user(): User = users.getOrPut(appUserID) { User() }

    internal fun isKnown(appUserID: String) = users.containsKey(appUserID)

    internal fun isAnonymous() = anonymous

    internal fun switchUser(appUserID: String?) {
        anonymous = appUserID == null
        this.appUserID = appUserID ?: "anonymous-" + UUID.randomUUID()
        user()
    }

    /**
     * Each purchased product becomes an active entitlement named after its own product id, whereas
     * the RevenueCat service maps products to entitlements set up for the app.
     */
    internal fun customerInfo(): CustomerInfo {
        val purchases = user().purchases
        val entitlements = purchases.associate { t ->
            val date = Date(t.purchaseTime)
            t.productIds[0] to EntitlementInfo(
                t.productIds[0], true, t.isAutoRenewing == true, PeriodType.NORMAL, date, date, null,
                configuration.store, t.productIds[0], null, true, null, OwnershipType.PURCHASED,
                VerificationResult.NOT_REQUESTED
            )
        }
        return CustomerInfo(
            EntitlementInfos(entitlements, entitlements, VerificationResult.NOT_REQUESTED),
            purchases.flatMap { it.productIds }.toSet(),
            purchases.filter { it.type == ProductType.SUBS }.flatMap { it.productIds }.toSet(),
            appUserID, user().firstSeen, Date(), purchases.firstOrNull()?.let { Date(it.purchaseTime) }
        )
    }

    internal fun purchase(params: PurchaseParams): StoreTransaction {
        val p = params.packageToPurchase
        val transaction = StoreTransaction(
            "order-" + UUID.randomUUID(), listOf(p.product.id), p.product.type, null, System.currentTimeMillis(),
            UUID.randomUUID().toString(), PurchaseState.PURCHASED, p.product.type == ProductType.SUBS, null,
            JSONObject(), p.offering,
            if (configuration.store == Store.AMAZON) PurchaseType.AMAZON_PURCHASE else PurchaseType.GOOGLE_PURCHASE,
            null
        )
        user().purchases.add(transaction)
        return transaction
    }

    companion object {
        const val frameworkVersion = "0.0.0-stand-in"
        var logLevel = LogLevel.INFO

        /** What the store sells; the host puts its offerings here. */
        var offerings = Offerings(null)

        /** Only a test's own call sets this: the store then takes payments. */
        var storePays = false

        private var instance: Purchases? = null
        private val mainHandler = Handler(Looper.getMainLooper())

        val sharedInstance: Purchases
            get() = instance ?: throw IllegalStateException("Purchases is not configured")

        fun configure(configuration: PurchasesConfiguration): Purchases {
            return Purchases(configuration).also { instance = it }
        }

        internal fun deliver(block: () -> Unit) {
            mainHandler.post(block)
        }
    }
}

fun Purchases.logInWith(appUserID: String, onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo, Boolean) -> Unit) {
    if (appUserID.isBlank()) {
        return Purchases.deliver { onError(PurchasesError(PurchasesErrorCode.InvalidAppUserIdError)) }
    }
    val created = !isKnown(appUserID)
    switchUser(appUserID)
    val info = customerInfo()
    Purchases.deliver { onSuccess(info, created) }
}

fun Purchases.logOutWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
    if (isAnonymous()) {
        return Purchases.deliver { onError(PurchasesError(PurchasesErrorCode.LogOutAnonymousUserError)) }
    }
    switchUser(null)
    val info = customerInfo()
    Purchases.deliver { onSuccess(info) }
}

/**
 * Never calls onError and hands back whatever the static offerings hold, whereas the RevenueCat
 * SDK fetches offerings from its backend.
 */
fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) {
    val offerings = Purchases.offerings
    Purchases.deliver { onSuccess(offerings) }
}

fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (StoreTransaction, CustomerInfo) -> Unit
) {
    // No store purchase flow is shown for the activity; the purchase fails unless storePays is
    // set, and otherwise it is recorded at once as purchased.
    if (!Purchases.storePays) {
        return Purchases.deliver { onError(PurchasesError(PurchasesErrorCode.PurchaseNotPaidError), false) }
    }
    val transaction = purchase(purchaseParams)
    val info = customerInfo()
    Purchases.deliver {
        onSuccess(transaction, info)
        updatedCustomerInfoListener?.onReceived(info)
    }
}

/**
 * Returns only the in-memory purchases of the current user, unlike the RevenueCat SDK, which
 * queries the store for past purchases.
 */
fun Purchases.restorePurchasesWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
    getCustomerInfoWith(onError, onSuccess)
}

fun Purchases.syncPurchasesWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
    getCustomerInfoWith(onError, onSuccess)
}

fun Purchases.getCustomerInfoWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
    val info = customerInfo()
    Purchases.deliver { onSuccess(info) }
}
