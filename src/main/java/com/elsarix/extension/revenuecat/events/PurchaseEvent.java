/*
 * Defines the event names for purchase, customer-info, restore and sync results, and builds the
 * JSON payload strings sent with them. Success payloads carry identifier, storeTransaction and
 * customerInfo; error payloads carry identifier, userCancelled and error. The shorter overloads
 * delegate to the full ones with a null transaction or with userCancelled set to false. Every
 * builder returns "{}" if construction throws.
 */
package com.elsarix.extension.revenuecat.events;

import org.json.JSONObject;

public class PurchaseEvent
{
    public static final String TAG = "PurchaseEvent";


    /**
     * Stands alone, unlike the names below, which come in success and error pairs.
     */
    public static final String CUSTOMER_INFO_UPDATED            = "customer_info_updated";

    // purchase
    public static final String PURCHASE_SUCCESS                 = "purchase_success";
    public static final String PURCHASE_ERROR                   = "purchase_error";


    // getCustomerInfo
    public static final String GET_CUSTOMER_INFO_SUCCESS        = "get_customer_info_success";
    public static final String GET_CUSTOMER_INFO_ERROR          = "get_customer_info_error";


    // restorePurchases
    public static final String RESTORE_PURCHASES_SUCCESS        = "restore_purchases_success";
    public static final String RESTORE_PURCHASES_ERROR          = "restore_purchases_error";


    // syncPurchases
    public static final String SYNC_PURCHASES_SUCCESS           = "sync_purchases_success";
    public static final String SYNC_PURCHASES_ERROR             = "sync_purchases_error";


    /**
     * Used for results with no store transaction: passing null makes putOpt omit the
     * storeTransaction key entirely.
     */
    public static String formatForEvent( final String identifier, final JSONObject customerInfo )
    {
        return formatForEvent(identifier, null, customerInfo);
    }


    public static String formatForEvent( final String identifier, final JSONObject storeTransaction, final JSONObject customerInfo )
    {
        try
        {
            JSONObject json = new JSONObject();
            json.putOpt("identifier", identifier);
            json.putOpt("storeTransaction", storeTransaction);
            json.putOpt("customerInfo", customerInfo);

            return json.toString();
        }
        catch ( Exception e )
        {
        }
        return "{}";
    }


    /**
     * Defaults userCancelled to false, so every error payload from this overload still contains
     * "userCancelled":false.
     */
    public static String formatForErrorEvent( final String identifier, final JSONObject errorJSON )
    {
        return formatForErrorEvent(identifier, errorJSON, false);
    }


    public static String formatForErrorEvent( final String identifier, final JSONObject errorJSON, final boolean userCancelled )
    {
        try
        {
            JSONObject json = new JSONObject();
            json.putOpt("identifier", identifier);
            // userCancelled is boxed and never null, so it is always written, unlike the two
            // object fields.
            json.putOpt("userCancelled", userCancelled);
            json.putOpt("error", errorJSON);

            return json.toString();
        }
        catch ( Exception e )
        {
        }
        return "{}";
    }

}
