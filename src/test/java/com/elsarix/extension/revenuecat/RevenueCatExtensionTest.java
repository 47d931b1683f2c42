/*
 * Tests each RevenueCatExtension function through AirHost. The Purchases class's static switches,
 * setStorePays and setOfferings, decide whether purchases succeed and which offerings exist.
 * Asynchronous functions return an identifier string at once and later send an event whose JSON
 * data carries that same identifier. event() waits for that event, checks the identifier and
 * clears the event list, so a later wait cannot pick up an old event.
 */
package com.elsarix.extension.revenuecat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import air.com.swasa.PiliPopSpanish.AIRAppEntry;
import com.adobe.fre.AirHost;
import com.revenuecat.purchases.LogLevel;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PackageType;
import com.revenuecat.purchases.ProductType;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.models.Period;
import com.revenuecat.purchases.models.Price;
import com.revenuecat.purchases.models.StoreProduct;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RevenueCatExtensionTest {

    private AirHost host;

    @Before
    public void setUp() {
        // The launcher activity is built and the Purchases switches are reset before each test,
        // because those switches are static and would otherwise carry over from one test to the
        // next.
        Robolectric.buildActivity(AIRAppEntry.class).setup();
        Purchases.Companion.setStorePays(false);
        Purchases.Companion.setOfferings(new Offerings(null));
        host = new AirHost(new RevenueCatExtension());
    }

    /**
     * Assumes a non-null result. configure and setAttributes return null, so they are called
     * through host.call instead.
     */
    private String call(String function, String... args) {
        return host.call(function, (Object[]) args).getAsString();
    }

    /** The data of the next event with this code, which must carry the given identifier. */
    private JSONObject event(String code, String identifier) throws Exception {
        // Waits up to 20 s for the first event with this code. If none arrives, null reaches the
        // JSON parser and the test fails there.
        JSONObject data = new JSONObject(host.await(code));
        assertEquals(identifier, data.getString("identifier"));
        // Clears every event, including ones with other codes that are not consumed here.
        host.events.clear();
        return data;
    }

    private void configure(String userId) throws Exception {
        // logLevel "debug" is checked in the logIn test to become LogLevel.DEBUG.
        host.call("configure", new JSONObject().put("store", "play_store").put("sdkKey", "key")
                .put("logLevel", "debug").put("userId", userId).toString());
    }

    private void offerMonthly() throws Exception {
        // The amount is in micros, so $4.99 × 1,000,000 gives 4990000. "P1M" is the ISO 8601 form
        // of the one-month period.
        StoreProduct product = new StoreProduct("monthly_product", ProductType.SUBS, "Monthly", "A month",
                new Price("$4.99", 4990000L, "USD"), new Period(1, Period.Unit.MONTH, "P1M"), null, null,
                new com.revenuecat.purchases.models.PurchasingData("monthly_product", ProductType.SUBS), null);
        // purchase looks a package up by the "$rc_monthly" identifier; "default" names the
        // offering.
        Package monthly = new Package("$rc_monthly", PackageType.MONTHLY, product, "default");
        Purchases.Companion.setOfferings(new Offerings(new Offering("default", "The offering",
                Collections.<String, Object>emptyMap(), Collections.singletonList(monthly))));
    }

    @Test
    public void isSupportedVersionAndImplementationAnswerAtOnce() {
        // isSupported answers with a boolean, so it is read through getAsBool rather than through
        // the string helper.
        assertTrue(host.call("isSupported").getAsBool());
        assertEquals(Purchases.frameworkVersion, call("version"));
        assertEquals("Android", call("implementation"));
    }

    @Test
    public void logInCompletesWithItsIdentifierAndABlankIdFails() throws Exception {
        configure("");
        assertEquals(LogLevel.DEBUG, Purchases.Companion.getLogLevel());
        // logIn returns the identifier that its completion event must carry.
        String id = call("logIn", "alice");
        JSONObject complete = event("login_complete", id);
        assertTrue(complete.getBoolean("created"));
        assertEquals("alice", complete.getJSONObject("customerInfo").getString("originalAppUserId"));

        id = call("logIn", "");
        // A blank user id fails with error code 2.
        assertEquals(2, event("login_error", id).getJSONObject("error").getInt("code"));
    }

    @Test
    public void logOutCompletesForALoggedInUserAndFailsWhenAnonymous() throws Exception {
        configure("bob");
        String id = call("logOut");
        // After logOut the customer gets a new id that is no longer "bob".
        String anonymous = event("logout_complete", id).getJSONObject("customerInfo").getString("originalAppUserId");
        assertFalse(anonymous.equals("bob"));

        id = call("logOut");
        // The user is now anonymous, so a second logOut fails with code 3.
        assertEquals(3, event("logout_error", id).getJSONObject("error").getInt("code"));
    }

    @Test
    public void setAttributesSetsTheUsersAttributes() throws Exception {
        configure("carol");
        // Keys starting with "$" are passed through unchanged, alongside ordinary keys.
        host.call("setAttributes", "{\"$email\":\"carol@example.com\",\"level\":\"3\"}");
        assertEquals("carol@example.com", Purchases.Companion.getSharedInstance().getAttributes().get("$email"));
        assertEquals("3", Purchases.Companion.getSharedInstance().getAttributes().get("level"));
        // received drains the main looper first, so an error queued by the call would be seen
        // here.
        assertFalse(host.received("error"));
    }

    @Test
    public void getOfferingsSendsTheStoresOfferings() throws Exception {
        configure("dave");
        // Offerings must be set before getOfferings so the event carries the monthly package.
        offerMonthly();
        String id = call("getOfferings");
        JSONObject current = event("offerings_received", id).getJSONObject("offerings").getJSONObject("current");
        assertEquals("default", current.getString("identifier"));
        JSONObject p = current.getJSONArray("availablePackages").getJSONObject(0);
        assertEquals("$rc_monthly", p.getString("identifier"));
        // Enum values appear in lower case in the JSON: MONTHLY becomes "monthly", SUBS becomes
        // "subs" and MONTH becomes "month".
        assertEquals("monthly", p.getString("packageType"));
        JSONObject product = p.getJSONObject("product");
        assertEquals("subs", product.getString("type"));
        assertEquals("subs", product.getJSONObject("purchasingData").getString("productType"));
        assertEquals(4990000L, product.getJSONObject("price").getLong("amountMicros"));
        assertEquals("month", product.getJSONObject("period").getString("unit"));
    }

    @Test
    public void purchaseFailsUnpaidOrForAnUnknownPackageAndSucceedsWhenPaid() throws Exception {
        configure("erin");
        offerMonthly();
        // Loading the offerings first makes "$rc_monthly" a known package; their event is consumed
        // and cleared here.
        event("offerings_received", call("getOfferings"));

        String id = call("purchase", "{\"identifier\":\"$rc_monthly\"}");
        // With the store not paying, the purchase fails with code 1 and is not counted as a user
        // cancel.
        JSONObject unpaid = event("purchase_error", id);
        assertFalse(unpaid.getBoolean("userCancelled"));
        assertEquals(1, unpaid.getJSONObject("error").getInt("code"));

        id = call("purchase", "{\"identifier\":\"$rc_annual\"}");
        // An identifier missing from the offerings fails with code -1.
        assertEquals(-1, event("purchase_error", id).getJSONObject("error").getInt("code"));

        Purchases.Companion.setStorePays(true);
        id = call("purchase", "{\"identifier\":\"$rc_monthly\"}");
        // await does not clear the list, so purchase_success is still there for the event call
        // that follows.
        assertTrue(host.await("customer_info_updated").contains("monthly_product"));
        JSONObject paid = event("purchase_success", id);
        assertEquals("monthly_product", paid.getJSONObject("storeTransaction").getJSONArray("productIds").getString(0));
        JSONObject customerInfo = paid.getJSONObject("customerInfo");
        assertEquals("monthly_product", customerInfo.getJSONArray("activeSubscriptions").getString(0));
        assertTrue(customerInfo.getJSONObject("entitlements").getJSONObject("active").has("monthly_product"));
    }

    @Test
    public void restoreSyncAndGetCustomerInfoSendTheCustomerInfo() throws Exception {
        configure("frank");
        // Each row pairs a function with its success event. All three must report the configured
        // user.
        for (String[] job : new String[][] {{"restorePurchases", "restore_purchases_success"},
                {"syncPurchases", "sync_purchases_success"}, {"getCustomerInfo", "get_customer_info_success"}}) {
            String id = call(job[0]);
            assertEquals("frank", event(job[1], id).getJSONObject("customerInfo").getString("originalAppUserId"));
        }
    }

    @Test
    public void aFailingFunctionReachesTheCallerAsAnErrorEvent() throws Exception {
        // Text that is not JSON makes configure throw. Errors then sends String.valueOf of the
        // message, so even a null message arrives as "null", four characters long.
        host.call("configure", "not json");
        assertTrue(host.await("error").length() > 0);
    }
}
