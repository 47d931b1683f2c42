// Stand-in for the RevenueCat purchases SDK (see ../Purchases.kt): products, prices and transactions.
package com.revenuecat.purchases.models

import com.revenuecat.purchases.ProductType
import org.json.JSONObject

enum class PurchaseState { UNSPECIFIED_STATE, PURCHASED, PENDING }

enum class PurchaseType { GOOGLE_PURCHASE, GOOGLE_RESTORED_PURCHASE, AMAZON_PURCHASE }

enum class RecurrenceMode { INFINITE_RECURRING, FINITE_RECURRING, NON_RECURRING, UNKNOWN }

class Price(val formatted: String, val amountMicros: Long, val currencyCode: String)

class Period(val value: Int, val unit: Unit, val iso8601: String) {
    enum class Unit { DAY, WEEK, MONTH, YEAR, UNKNOWN }
}

class PurchasingData(val productId: String, val productType: ProductType)

class PricingPhase(
    val billingPeriod: Period,
    val recurrenceMode: RecurrenceMode,
    val billingCycleCount: Int?,
    val price: Price
)

/**
 * A plain class here; the SDK declares SubscriptionOption as an interface.
 */
class SubscriptionOption(
    val id: String,
    val tags: List<String>,
    val presentedOfferingIdentifier: String?,
    val isBasePlan: Boolean,
    val billingPeriod: Period?,
    val isPrepaid: Boolean,
    val fullPricePhase: PricingPhase?,
    val freePhase: PricingPhase?,
    val introPhase: PricingPhase?,
    val purchasingData: PurchasingData
)

/**
 * Concrete here, unlike the SDK's StoreProduct interface; purchasingData simply defaults to
 * PurchasingData(id, type).
 */
class StoreProduct(
    val id: String,
    val type: ProductType,
    val title: String,
    val description: String,
    val price: Price,
    val period: Period? = null,
    val subscriptionOptions: List<SubscriptionOption>? = null,
    val defaultOption: SubscriptionOption? = null,
    val purchasingData: PurchasingData = PurchasingData(id, type),
    val presentedOfferingIdentifier: String? = null
)

class StoreTransaction(
    val orderId: String?,
    val productIds: List<String>,
    val type: ProductType,
    val storeUserID: String?,
    val purchaseTime: Long,
    val purchaseToken: String,
    val purchaseState: PurchaseState,
    val isAutoRenewing: Boolean?,
    val signature: String?,
    val originalJson: JSONObject,
    val presentedOfferingIdentifier: String?,
    val purchaseType: PurchaseType,
    val marketplace: String?
)
