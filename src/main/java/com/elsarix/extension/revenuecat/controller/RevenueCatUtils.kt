/*
 * Converts RevenueCat purchase SDK model objects into org.json trees so a caller can pass
 * customer, transaction, offering and error data on as JSON. There are four entry points:
 * customerInfoToJSON, storeTransactionToJSON, offeringsToJSON and errorToJSONObject. Each one
 * walks down through the nested helpers, for example from offerings to the current offering, then
 * its packages, each store product, its subscription options, their pricing phases, and finally
 * price and period. Enums become lower snake-case strings and dates become epoch milliseconds. All
 * values are written with putOpt, which leaves a key out when its value is null, so missing data
 * shows up as an absent key and never as a JSON null. The functions share no state and can be
 * called in any order.
 */
package com.elsarix.extension.revenuecat.controller

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.OwnershipType
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.ProductType
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.VerificationResult
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.PricingPhase
import com.revenuecat.purchases.models.PurchaseState
import com.revenuecat.purchases.models.PurchaseType
import com.revenuecat.purchases.models.PurchasingData
import com.revenuecat.purchases.models.RecurrenceMode
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.models.SubscriptionOption

import org.json.JSONArray
import org.json.JSONObject

import java.util.Date

/**
 * Holds no instance state; the converters live in the companion object and are called as
 * RevenueCatUtils.customerInfoToJSON(...) and so on.
 */
class RevenueCatUtils
{
    companion object
    {
        // Builds the top-level customer snapshot, copying the product id collections into
        // JSONArrays. Dates go through dateForAS, so a null originalPurchaseDate leaves that key
        // out of the result.
        fun customerInfoToJSON( customerInfo: CustomerInfo): JSONObject
        {
            val data = JSONObject()
            data.putOpt("entitlements", entitlementInfosToJSON(customerInfo.entitlements))
            data.putOpt("allPurchasedProductIds", JSONArray( customerInfo.allPurchasedProductIds ))
            data.putOpt("activeSubscriptions", JSONArray( customerInfo.activeSubscriptions ))
            data.putOpt("originalAppUserId", customerInfo.originalAppUserId)
            data.putOpt("firstSeen", dateForAS(customerInfo.firstSeen))
            data.putOpt("requestDate", dateForAS(customerInfo.requestDate))
            data.putOpt("originalPurchaseDate", dateForAS(customerInfo.originalPurchaseDate))
            return data
        }

        // Serializes the active and all maps independently, so an entitlement that appears in both
        // maps is written twice, once under each key. The verification value is the result for the
        // whole set.
        fun entitlementInfosToJSON( entitlementInfos: EntitlementInfos ): JSONObject
        {
            val data = JSONObject()
            data.putOpt("active", entitlementsToJSON(entitlementInfos.active))
            data.putOpt("all", entitlementsToJSON(entitlementInfos.all))
            data.putOpt("verification", verificationToString(entitlementInfos.verification))
            return data
        }

        // Each map key becomes the JSON key for that entitlement's object. An empty map yields {},
        // and because Map keys are unique no entry overwrites another.
        fun entitlementsToJSON( entitlements: Map<String,EntitlementInfo> ): JSONObject
        {
            val entitlementsData = JSONObject()
            for ( e in entitlements.entries)
            {
                entitlementsData.putOpt(e.key, entitlementInfotoJSON(e.value))
            }
            return entitlementsData
        }

        // Boolean flags are always written. Every date passes through dateForAS, so a null
        // expiration or unsubscribe date drops its key instead of appearing as null. Enum fields
        // are turned into strings by the matching helper functions below.
        fun entitlementInfotoJSON( entitlementInfo: EntitlementInfo ): JSONObject
        {
            val data = JSONObject()

            data.putOpt("identifier", entitlementInfo.identifier)
            data.putOpt("isActive", entitlementInfo.isActive)
            data.putOpt("willRenew", entitlementInfo.willRenew)
            data.putOpt("periodType", periodTypeToString(entitlementInfo.periodType ))
            data.putOpt("latestPurchaseDate", dateForAS(entitlementInfo.latestPurchaseDate))
            data.putOpt("originalPurchaseDate", dateForAS(entitlementInfo.originalPurchaseDate))
            data.putOpt("expirationDate", dateForAS(entitlementInfo.expirationDate))
            data.putOpt("store", storeToString(entitlementInfo.store))
            data.putOpt("productIdentifier", entitlementInfo.productIdentifier)
            data.putOpt("productPlanIdentifier", entitlementInfo.productPlanIdentifier)
            data.putOpt("isSandbox", entitlementInfo.isSandbox)
            data.putOpt("unsubscribeDetectedAt", dateForAS(entitlementInfo.unsubscribeDetectedAt))
            data.putOpt("ownershipType", ownershipTypeToString(entitlementInfo.ownershipType))
            data.putOpt("verification", verificationToString(entitlementInfo.verification))

            return data
        }

        // This and the other enum helpers use a when expression with no else branch, so it must
        // name every constant. A constant added to the library enum would stop compilation here
        // until it is mapped.
        fun verificationToString( verification: VerificationResult ): String
        {
            return when(verification) {
                VerificationResult.FAILED -> "failed"
                VerificationResult.NOT_REQUESTED -> "not_requested"
                VerificationResult.VERIFIED -> "verified"
                VerificationResult.VERIFIED_ON_DEVICE -> "verified_on_device"
            }
        }

        fun periodTypeToString( periodType: PeriodType ): String
        {
            return when(periodType) {
                PeriodType.NORMAL -> "normal"
                PeriodType.INTRO -> "intro"
                PeriodType.TRIAL -> "trial"
            }
        }

        fun storeToString( store: Store ): String
        {
            return when(store) {
                Store.APP_STORE -> "app_store"
                Store.MAC_APP_STORE -> "mac_app_store"
                Store.PLAY_STORE -> "play_store"
                Store.STRIPE -> "stripe"
                Store.PROMOTIONAL -> "promotional"
                Store.UNKNOWN_STORE -> "unknown_store"
                Store.AMAZON -> "amazon"
            }
        }

        fun ownershipTypeToString( ownershipType: OwnershipType ): String
        {
            return when(ownershipType) {
                OwnershipType.PURCHASED -> "purchased"
                OwnershipType.FAMILY_SHARED -> "family_shared"
                OwnershipType.UNKNOWN -> "unknown"
            }
        }

        // A null transaction yields null, so a caller can hand in an optional transaction and
        // putOpt will simply omit the key it is stored under.
        fun storeTransactionToJSON(storeTransaction: StoreTransaction?): JSONObject?
        {
            if ( storeTransaction == null )
            {
                return null
            }

            val data = JSONObject()
            data.putOpt("orderId", storeTransaction.orderId)
            data.putOpt("productIds", JSONArray( storeTransaction.productIds) )
            data.putOpt("type", productTypeToString( storeTransaction.type) )
            data.putOpt("storeUserID", storeTransaction.storeUserID)
            // purchaseTime is written as stored and is not passed through dateForAS, unlike the
            // dates in customerInfoToJSON.
            data.putOpt("purchaseTime", storeTransaction.purchaseTime)
            data.putOpt("purchaseToken", storeTransaction.purchaseToken)
            data.putOpt("purchaseState", purchaseStateToString( storeTransaction.purchaseState ))
            data.putOpt("isAutoRenewing", storeTransaction.isAutoRenewing)
            data.putOpt("signature", storeTransaction.signature)
            data.putOpt("originalJson", storeTransaction.originalJson)
            data.putOpt("presentedOfferingIdentifier", storeTransaction.presentedOfferingIdentifier)
            data.putOpt("purchaseType", purchaseTypeToString( storeTransaction.purchaseType) )
            data.putOpt("marketplace", storeTransaction.marketplace)

            return data
        }

        /*
         -----------------------------------

            OFFERINGS

         -----------------------------------
         */

        fun offeringsToJSON( offerings: Offerings ): JSONObject
        {
            // Only the current offering is serialized and any other offerings are ignored. When
            // there is no current offering, putOpt drops the key and the result is {}.
            val data = JSONObject()
            data.putOpt("current", offeringToJSON(offerings.current))
            return data
        }

        // Packages are converted in the order availablePackages yields them. The metadata map is
        // wrapped with the JSONObject(Map) constructor, which also wraps nested maps and
        // collections.
        fun offeringToJSON( offering: Offering? ): JSONObject?
        {
            if (offering == null)
            {
                return null;
            }

            val availablePackages = JSONArray()
            for (p in offering.availablePackages)
            {
                availablePackages.put(packageToJSON(p))
            }

            val data = JSONObject()

            data.putOpt("identifier", offering.identifier )
            data.putOpt("serverDescription", offering.serverDescription )
            data.putOpt("metadata", JSONObject( offering.metadata ) )
            data.putOpt("availablePackages", availablePackages )

            return data;
        }


        // The product is expanded into a full object through storeProductToJSON. The offering
        // value is put as returned, and packageType becomes its string name.
        fun packageToJSON(p: Package): JSONObject
        {
            val data = JSONObject()
            data.putOpt("identifier", p.identifier)
            data.putOpt("product", storeProductToJSON(p.product))
            data.putOpt("offering", p.offering)
            data.putOpt("packageType", packageTypeToString(p.packageType))

            return data;
        }

        // Price is always present. Period may be null, for example for a one-time product, and
        // then its key is dropped.
        fun storeProductToJSON( product: StoreProduct ): JSONObject
        {
            val data: JSONObject = JSONObject()
            data.putOpt("identifier", product.id )
            data.putOpt("type", productTypeToString( product.type ) )
            data.putOpt("title", product.title )
            data.putOpt("description", product.description )
            data.putOpt("price", priceToJSONObject( product.price ) )
            data.putOpt("period", periodToJSONObject( product.period ) )
            // subscriptionOptions is written only when non-null, and an empty list still gives an
            // empty array. The ?.let repeats the null check because the property is read a second
            // time.
            if ( product.subscriptionOptions != null )
            {
                val subscriptionOptionsData = JSONArray()
                product.subscriptionOptions?.let {
                    for (so in it) {
                        subscriptionOptionsData.put( subscriptionOptionToJSONObject(so) )
                    }
                }
                data.putOpt("subscriptionOptions", subscriptionOptionsData )
            }
            // The default option and each entry in subscriptionOptions use the same converter, so
            // a null default option drops the key.
            data.putOpt("defaultOption", subscriptionOptionToJSONObject(product.defaultOption) )
            data.putOpt("purchasingData", purchasingDataToJSONObject(product.purchasingData) )
            data.putOpt("presentedOfferingIdentifier", product.presentedOfferingIdentifier )
            return data
        }

        fun packageTypeToString( type: PackageType ): String
        {
            return when(type)
            {
                PackageType.ANNUAL -> "annual"
                PackageType.UNKNOWN -> "unknown"
                PackageType.CUSTOM -> "custom"
                PackageType.LIFETIME -> "lifetime"
                PackageType.SIX_MONTH -> "six_month"
                PackageType.THREE_MONTH -> "three_month"
                PackageType.TWO_MONTH -> "two_month"
                PackageType.MONTHLY -> "monthly"
                PackageType.WEEKLY -> "weekly"
            }
        }

        fun productTypeToString( type: ProductType ): String
        {
            return when(type)
            {
                ProductType.SUBS -> "subs"
                ProductType.INAPP -> "inapp"
                ProductType.UNKNOWN -> "unknown"
            }
        }


        fun purchaseStateToString( type: PurchaseState ): String
        {
            return when(type)
            {
                PurchaseState.UNSPECIFIED_STATE -> "unspecified_state"
                PurchaseState.PURCHASED -> "purchased"
                PurchaseState.PENDING -> "pending"
            }
        }


        fun purchaseTypeToString( type: PurchaseType ): String
        {
            return when(type)
            {
                PurchaseType.GOOGLE_PURCHASE -> "google_purchase"
                PurchaseType.GOOGLE_RESTORED_PURCHASE -> "google_restored_purchase"
                PurchaseType.AMAZON_PURCHASE -> "amazon_purchase"
            }
        }

        // Example: a one-month period gives value 1, unit "month" and iso8601 "P1M". A null period
        // returns null, so the caller's key is omitted.
        fun periodToJSONObject( period: Period? ): JSONObject?
        {
            if ( period == null )
            {
                return null
            }

            val data = JSONObject()
            data.putOpt("value", period.value )
            data.putOpt("unit", unitToString(period.unit) )
            data.putOpt("iso8601", period.iso8601 )

            return data;
        }

        fun unitToString(unit: Period.Unit): String
        {
            return when(unit)
            {
                Period.Unit.UNKNOWN -> "unknown"
                Period.Unit.DAY -> "day"
                Period.Unit.WEEK -> "week"
                Period.Unit.MONTH -> "month"
                Period.Unit.YEAR -> "year"
            }
        }


        // Tags are copied one by one into a JSONArray in list order. Each of the three pricing
        // phases is null-checked by pricingPhaseToJSONObject, so a phase this option lacks, such
        // as freePhase, produces no key.
        fun subscriptionOptionToJSONObject( subscriptionOption: SubscriptionOption? ): JSONObject?
        {
            if ( subscriptionOption == null )
            {
                return null
            }

            val tags = JSONArray()
            for ( tag in subscriptionOption.tags )
            {
                tags.put( tag )
            }

            val data = JSONObject()
            data.putOpt("identifier", subscriptionOption.id )
            data.putOpt("tags", tags )
            data.putOpt("presentedOfferingIdentifier", subscriptionOption.presentedOfferingIdentifier)
            data.putOpt("isBasePlan", subscriptionOption.isBasePlan)
            data.putOpt("billingPeriod", periodToJSONObject(subscriptionOption.billingPeriod))
            data.putOpt("isPrepaid", subscriptionOption.isPrepaid)
            data.putOpt("fullPricePhase", pricingPhaseToJSONObject( subscriptionOption.fullPricePhase ))
            data.putOpt("freePhase", pricingPhaseToJSONObject(subscriptionOption.freePhase))
            data.putOpt("introPhase", pricingPhaseToJSONObject(subscriptionOption.introPhase))
            data.putOpt("purchasingData", purchasingDataToJSONObject(subscriptionOption.purchasingData))
            return data
        }

        // Only the product id and product type are taken from the purchasing data.
        fun purchasingDataToJSONObject( purchasingData: PurchasingData ): JSONObject
        {
            val data = JSONObject()
            data.putOpt("productId", purchasingData.productId)
            data.putOpt("productType", productTypeToString(purchasingData.productType))
            return data
        }

        // Each phase carries its own period and price. If billingCycleCount is null, its key is
        // omitted rather than written as 0.
        fun pricingPhaseToJSONObject( pricingPhase: PricingPhase? ): JSONObject?
        {
            if ( pricingPhase == null )
            {
                return null
            }

            val data = JSONObject()

            data.putOpt("billingPeriod", periodToJSONObject( pricingPhase.billingPeriod ))
            data.putOpt("recurrenceMode", recurrenceModeToString(pricingPhase.recurrenceMode))
            data.putOpt("billingCycleCount", pricingPhase.billingCycleCount )
            data.putOpt("price", priceToJSONObject(pricingPhase.price) )

            return data
        }

        fun recurrenceModeToString( mode: RecurrenceMode ): String
        {
            return when(mode)
            {
                RecurrenceMode.FINITE_RECURRING -> "finite_recurring"
                RecurrenceMode.INFINITE_RECURRING -> "infinite_recurring"
                RecurrenceMode.NON_RECURRING -> "non_recurring"
                RecurrenceMode.UNKNOWN -> "unknown"
            }
        }

        // amountMicros is the price in millionths of the currency unit. For example, 4.99 USD
        // gives amountMicros 4990000 next to formatted text such as "$4.99" and currencyCode
        // "USD".
        fun priceToJSONObject( price: Price ): JSONObject
        {
            val data = JSONObject()
            data.putOpt("formatted", price.formatted)
            data.putOpt("amountMicros", price.amountMicros)
            data.putOpt("currencyCode", price.currencyCode)
            return data;
        }


        /*
         Error object
         */
        fun errorToJSONObject( error: PurchasesError ): JSONObject
        {
            // The description and numeric code both come from error.code. If
            // underlyingErrorMessage is null, its key is left out.
            val data = JSONObject()
            data.putOpt("description", error.code.description)
            data.putOpt("code", error.code.code)
            data.putOpt("message", error.message)
            data.putOpt("underlyingErrorMessage", error.underlyingErrorMessage )
            return data
        }

        // Date.time gives milliseconds since the Unix epoch, so a Date one second after the epoch
        // becomes 1000. A null date returns null, which callers rely on to drop the key through
        // putOpt.
        fun dateForAS(date: Date?): Long?
        {
            return date?.time
        }

    }
}
