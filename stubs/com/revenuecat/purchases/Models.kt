// Stand-in for the RevenueCat purchases SDK (see Purchases.kt): the customer and offering models it reports.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.StoreProduct
import java.util.Date

enum class VerificationResult { NOT_REQUESTED, VERIFIED, FAILED, VERIFIED_ON_DEVICE }

enum class PeriodType { NORMAL, INTRO, TRIAL }

enum class OwnershipType { PURCHASED, FAMILY_SHARED, UNKNOWN }

enum class PackageType { UNKNOWN, CUSTOM, LIFETIME, ANNUAL, SIX_MONTH, THREE_MONTH, TWO_MONTH, MONTHLY, WEEKLY }

enum class ProductType { SUBS, INAPP, UNKNOWN }

class CustomerInfo(
    val entitlements: EntitlementInfos,
    val allPurchasedProductIds: Set<String>,
    val activeSubscriptions: Set<String>,
    val originalAppUserId: String,
    val firstSeen: Date,
    val requestDate: Date,
    val originalPurchaseDate: Date?
)

class EntitlementInfos(
    val all: Map<String, EntitlementInfo>,
    val active: Map<String, EntitlementInfo>,
    val verification: VerificationResult
)

class EntitlementInfo(
    val identifier: String,
    val isActive: Boolean,
    val willRenew: Boolean,
    val periodType: PeriodType,
    val latestPurchaseDate: Date,
    val originalPurchaseDate: Date,
    val expirationDate: Date?,
    val store: Store,
    val productIdentifier: String,
    val productPlanIdentifier: String?,
    val isSandbox: Boolean,
    val unsubscribeDetectedAt: Date?,
    val ownershipType: OwnershipType,
    val verification: VerificationResult
)

class Offerings(val current: Offering?)

class Offering(
    val identifier: String,
    val serverDescription: String,
    val metadata: Map<String, Any>,
    val availablePackages: List<Package>
) {
    /**
     * A missing identifier gives null in this stub, while the RevenueCat SDK's getPackage throws
     * NoSuchElementException.
     */
    fun getPackage(identifier: String): Package? = availablePackages.firstOrNull { it.identifier == identifier }
}

class Package(val identifier: String, val packageType: PackageType, val product: StoreProduct, val offering: String)
