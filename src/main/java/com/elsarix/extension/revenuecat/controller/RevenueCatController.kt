/*
 * Connects an extension context to the RevenueCat Purchases SDK. configure builds and installs the
 * shared Purchases instance and registers this controller as its customer info listener. Each
 * later request method starts an asynchronous SDK call and returns a fresh UUID string at once.
 * When the SDK answers, the result or error is turned into JSON and sent through dispatchEvent
 * under an event name, with that UUID in the payload so the caller can match reply to request.
 * getOfferings caches what it receives, and purchase searches only that cache, so offerings must
 * have arrived before a purchase can find its package.
 */
package com.elsarix.extension.revenuecat.controller

import com.elsarix.core.ActivityStateListener
import com.elsarix.core.utils.IActivityResultExtensionContext
import com.elsarix.extension.revenuecat.events.LogInEvent
import com.elsarix.extension.revenuecat.events.LogOutEvent
import com.elsarix.extension.revenuecat.events.OfferingsEvent
import com.elsarix.extension.revenuecat.events.PurchaseEvent
import com.elsarix.extension.revenuecat.utils.Errors
import com.elsarix.extension.revenuecat.utils.Logger
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.logInWith
import com.revenuecat.purchases.logOutWith
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith
import com.revenuecat.purchases.syncPurchasesWith
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import org.json.JSONObject
import java.util.UUID

class RevenueCatController(extensionContext: IActivityResultExtensionContext) : ActivityStateListener(), UpdatedCustomerInfoListener {

    private val _extContext: IActivityResultExtensionContext = extensionContext
    /**
     * Last offerings delivered to getOfferings. It stays null until the first success, and while
     * null every purchase reports that no package matches.
     */
    private var _offerings: Offerings? = null

    fun version(): String {
        return Purchases.frameworkVersion
    }

    fun dispose() {}

    fun isSupported(): Boolean {
        return true
    }

    /**
     * Every exception, including a null activity hitting the !! below, goes to
     * Errors.handleException instead of propagating. No event is dispatched for a failed
     * configure.
     */
    fun configure(configuration: Configuration) {
        Logger.d(TAG, "configure()")
        try {
            val builder: PurchasesConfiguration.Builder =
                PurchasesConfiguration.Builder(_extContext.getActivity()!!.applicationContext, configuration.sdkKey)
            // Any store string other than "play_store" or "amazon", such as the "default" value,
            // leaves the builder's own store choice untouched.
            if (configuration.store == "play_store") {
                builder.store(Store.PLAY_STORE)
            } else if (configuration.store == "amazon") {
                builder.store(Store.AMAZON)
            }
            // A null or empty id is skipped, so the user id is left to the SDK. For example, a
            // JSON string without "userId" parses to "" and reaches this branch.
            if (configuration.userId != null && configuration.userId!!.length > 0) {
                builder.appUserID(configuration.userId)
            }
            // The level is set on the Purchases class itself, before configure. Unmatched values
            // such as "default" leave the current level unchanged.
            when (configuration.logLevel) {
                "info" -> Purchases.logLevel = LogLevel.INFO
                "warn" -> Purchases.logLevel = LogLevel.WARN
                "debug" -> Purchases.logLevel = LogLevel.DEBUG
                "error" -> Purchases.logLevel = LogLevel.ERROR
                "verbose" -> Purchases.logLevel = LogLevel.VERBOSE
            }
            Purchases.configure(builder.build())
            // The listener is assigned only after configure, because sharedInstance is available
            // only once configure has run. From here on, SDK updates reach onReceived.
            Purchases.sharedInstance.updatedCustomerInfoListener = this
        } catch (e: Exception) {
            Errors.handleException(e)
        }
    }



    /**
     * Returns the request identifier immediately. The outcome arrives later as "login_error", or
     * as "login_complete" with the customer info and the created flag from the SDK, each carrying
     * the same identifier. If starting the call throws, the identifier is still returned but no
     * event ever carries it.
     */
    fun logIn(userId: String): String {
        Logger.d(TAG, "logIn( %s )", userId)
        // A new random id for every call. Two logIn calls in a row therefore get distinct ids, and
        // their events can be told apart even if they complete out of order.
        val identifier: String = UUID.randomUUID().toString()
        try {
            Purchases.sharedInstance.logInWith(
                userId,
                { error ->
                    Logger.d(
                        TAG,
                        "logIn:error: %s",
                        error.toString()
                    )
                    _extContext.dispatchEvent(
                        "login_error",
                        LogInEvent.formatForErrorEvent(
                            identifier,
                            RevenueCatUtils.errorToJSONObject(
                                error
                            )
                        )
                    )
                },
                { customerInfo, created ->
                    Logger.d(
                        TAG,
                        "logIn:complete:"
                    )
                    _extContext.dispatchEvent(
                        "login_complete",
                        LogInEvent.formatForEvent(
                            identifier,
                            RevenueCatUtils.customerInfoToJSON(customerInfo),
                            created
                        )
                    )
                })
        } catch (e: Exception) {
            Errors.handleException(e)
        }
        return identifier
    }

    /**
     * Same request pattern as logIn. It reports "logout_error", or "logout_complete" with the
     * customer info the SDK returns after logging out.
     */
    fun logOut(): String {
        Logger.d(TAG, "logOut()")
        val identifier: String = UUID.randomUUID().toString()
        try {
            Purchases.sharedInstance.logOutWith(
                { error ->
                    Logger.d(TAG, "logOut:error: %s", error.toString())
                    _extContext.dispatchEvent(
                        "logout_error",
                        LogOutEvent.formatForErrorEvent(
                            identifier,
                            RevenueCatUtils.errorToJSONObject(error)
                        )
                    )
                },
                { customerInfo ->
                    Logger.d(TAG, "logOut:complete:")
                    _extContext.dispatchEvent(
                        "logout_complete",
                        LogOutEvent.formatForEvent(
                            identifier,
                            RevenueCatUtils.customerInfoToJSON(customerInfo)
                        )
                    )
                })
        } catch (e: Exception) {
            Errors.handleException(e)
        }
        return identifier
    }

    /**
     * Same request pattern, reporting "offerings_error" or "offerings_received". A success also
     * replaces the cached offerings that purchase reads.
     */
    fun getOfferings(): String {
        Logger.d(TAG, "getOfferings()")
        val identifier: String = UUID.randomUUID().toString()
        try {
            Purchases.sharedInstance.getOfferingsWith(
                { error ->
                    Logger.d(
                        TAG,
                        "getOfferings: error: %s",
                        error.toString()
                    )
                    _extContext.dispatchEvent(
                        "offerings_error",
                        OfferingsEvent.formatForErrorEvent(
                            identifier,
                            RevenueCatUtils.errorToJSONObject(
                                error
                            )
                        )
                    )
                },
                { offerings ->
                    Logger.d(TAG, "getOfferings: complete")
                    // The cache is written before the event is dispatched, so by the time a
                    // listener sees "offerings_received" the cache already holds these offerings.
                    _offerings = offerings
                    _extContext.dispatchEvent(
                        "offerings_received",
                        OfferingsEvent.formatForEvent(
                            identifier,
                            RevenueCatUtils.offeringsToJSON(
                                offerings
                            )
                        )
                    )
                })
        } catch (e: Exception) {
            Errors.handleException(e)
        }
        return identifier
    }

    /**
     * Looks the package up by identifier only in the current offering of the cached offerings, so
     * packages that belong to other offerings are never found here.
     */
    fun purchase(packageIdentifier: String): String {
        Logger.d(TAG, "purchase( %s )", packageIdentifier)
        val identifier: String = UUID.randomUUID().toString()
        try {
            val p: Package? = _offerings?.current?.getPackage(packageIdentifier)
            // Covers two cases, no cached offerings and an unknown identifier. The error JSON is
            // built locally with code -1, and the event is dispatched before the identifier is
            // returned, so a listener can see it before the caller holds the id.
            if (p == null) {
                val errorJSON: JSONObject = JSONObject()
                errorJSON.putOpt("code", -1)
                errorJSON.putOpt("description", "unknown")
                errorJSON.putOpt("message", "Could not find matching package")
                _extContext.dispatchEvent(
                    "purchase_error",
                    PurchaseEvent.formatForErrorEvent(identifier, errorJSON)
                )
                return identifier
            }
            // The purchase flow needs the current activity. If getActivity() returns null, the !!
            // throws into the catch below and no event is dispatched for this identifier.
            Purchases.sharedInstance.purchaseWith(PurchaseParams.Builder(_extContext.getActivity()!!, p).build(),
                { error, userCancelled ->
                    Logger.d(TAG, "purchase: error: %s", error.toString())
                    // userCancelled is passed through to the error payload, so listeners can tell
                    // a user cancellation from a real failure.
                    _extContext.dispatchEvent(
                        "purchase_error",
                        PurchaseEvent.formatForErrorEvent(
                            identifier,
                            RevenueCatUtils.errorToJSONObject(error),
                            userCancelled
                        )
                    )
                },
                { storeTransaction, customerInfo ->
                    Logger.d(TAG, "purchase: complete")
                    // The success payload carries both the store transaction and the updated
                    // customer info, each converted to JSON.
                    _extContext.dispatchEvent(
                        "purchase_success",
                        PurchaseEvent.formatForEvent(
                            identifier,
                            RevenueCatUtils.storeTransactionToJSON(storeTransaction),
                            RevenueCatUtils.customerInfoToJSON(customerInfo)
                        )
                    )
                })
        } catch (e: Exception) {
            Errors.handleException(e)
        }
        return identifier
    }

    fun getProducts() {}
    /**
     * Same request pattern, reporting "restore_purchases_error" or "restore_purchases_success"
     * with the customer info. Payloads are built by the PurchaseEvent formatters.
     */
    fun restorePurchases(): String {
        Logger.d(TAG, "restorePurchases()")
        val identifier: String = UUID.randomUUID().toString()
        try {
            Purchases.sharedInstance.restorePurchasesWith(
                { error ->
                    Logger.d(
                        TAG,
                        "restorePurchases: error: %s",
                        error.toString()
                    )
                    _extContext.dispatchEvent(
                        "restore_purchases_error",
                        PurchaseEvent.formatForErrorEvent(
                            identifier,
                            RevenueCatUtils.errorToJSONObject(
                                error
                            )
                        )
                    )
                },
                { customerInfo ->
                    Logger.d(TAG, "restorePurchases: complete")
                    _extContext.dispatchEvent(
                        "restore_purchases_success",
                        PurchaseEvent.formatForEvent(
                            identifier,
                            RevenueCatUtils.customerInfoToJSON(customerInfo)
                        )
                    )
                })
        } catch (e: Exception) {
            Errors.handleException(e)
        }
        return identifier
    }

    /**
     * Same request pattern as restorePurchases, under the "sync_purchases_error" and
     * "sync_purchases_success" event names.
     */
    fun syncPurchases(): String {
        Logger.d(TAG, "syncPurchases()")
        val identifier: String = UUID.randomUUID().toString()
        try {
            Purchases.sharedInstance.syncPurchasesWith(
                { error ->
                    Logger.d(
                        TAG,
                        "syncPurchases: error: %s",
                        error.toString()
                    )
                    _extContext.dispatchEvent(
                        "sync_purchases_error",
                        PurchaseEvent.formatForErrorEvent(
                            identifier,
                            RevenueCatUtils.errorToJSONObject(error)
                        )
                    )
                },
                { customerInfo ->
                    Logger.d(TAG, "syncPurchases: complete")
                    _extContext.dispatchEvent(
                        "sync_purchases_success",
                        PurchaseEvent.formatForEvent(
                            identifier,
                            RevenueCatUtils.customerInfoToJSON(customerInfo)
                        )
                    )
                })
        } catch (e: Exception) {
            Errors.handleException(e)
        }
        return identifier
    }

    /**
     * Same request pattern, reporting "get_customer_info_error" or "get_customer_info_success".
     */
    fun getCustomerInfo(): String {
        Logger.d(TAG, "getCustomerInfo()")
        val identifier: String = UUID.randomUUID().toString()
        try {
            Purchases.sharedInstance.getCustomerInfoWith(
                { error ->
                    Logger.d(
                        TAG,
                        "getCustomerInfo: error: %s",
                        error.toString()
                    )
                    _extContext.dispatchEvent(
                        "get_customer_info_error",
                        PurchaseEvent.formatForErrorEvent(
                            identifier,
                            RevenueCatUtils.errorToJSONObject(error)
                        )
                    )
                },
                { customerInfo ->
                    Logger.d(TAG, "getCustomerInfo: complete")
                    // The callback runs after this method has returned, outside the outer try,
                    // which only guards starting the request. This inner try routes failures in
                    // converting or dispatching to Errors.handleException as well.
                    try {
                        _extContext.dispatchEvent(
                            "get_customer_info_success",
                            PurchaseEvent.formatForEvent(
                                identifier,
                                RevenueCatUtils.customerInfoToJSON(customerInfo)
                            )
                        )
                    } catch (e: Exception) {
                        Errors.handleException(e)
                    }
                })
        } catch (e: Exception) {
            Errors.handleException(e)
        }
        return identifier
    }

    /**
     * Passes the map straight to the SDK. There is no identifier and no event, so failures are
     * visible only through Errors.handleException.
     */
    fun setAttributes(attributes: Map<String, String>) {
        Logger.d(TAG, "setAttributes()")
        try {
            Purchases.sharedInstance.setAttributes(attributes)
        } catch (e: Exception) {
            Errors.handleException(e)
        }
    }

    /**
     * Called by the SDK once configure has registered this listener. It passes an empty identifier
     * because the update answers no request, so listeners cannot match it to a call.
     */
    override fun onReceived(customerInfo: CustomerInfo) {
        Logger.d(TAG, "onReceived()")
        _extContext.dispatchEvent(
            "customer_info_updated",
            PurchaseEvent.formatForEvent("", RevenueCatUtils.customerInfoToJSON(customerInfo))
        )
    }


    companion object {
        private const val TAG = "RevenueCatController"
    }

}
