/*
 * Serialises login results into JSON strings for the login_complete and login_error events; each
 * method builds a new JSONObject and returns "{}" if building or serialising throws.
 */
package com.elsarix.extension.revenuecat.events;

import org.json.JSONObject;

public class LogInEvent
{
    public static final String TAG = "LogInEvent";


    public static final String COMPLETE                         = "login_complete";
    public static final String ERROR                            = "login_error";



    /**
     * putOpt skips null values, so a null identifier or customerInfo leaves its key out, while
     * created is always written; ("u1", null, true) yields {"identifier":"u1","created":true}.
     */
    public static String formatForEvent( final String identifier, final JSONObject customerInfo, final boolean created )
    {
        try
        {
            JSONObject json = new JSONObject();
            json.putOpt("identifier", identifier);
            json.putOpt("created", created);
            json.putOpt("customerInfo", customerInfo);

            return json.toString();
        }
        catch ( Exception e )
        {
        }
        return "{}";
    }


    public static String formatForErrorEvent( final String identifier, final JSONObject errorJSON )
    {
        try
        {
            JSONObject json = new JSONObject();
            json.putOpt("identifier", identifier);
            json.putOpt("error", errorJSON);

            return json.toString();
        }
        catch ( Exception e )
        {
        }
        return "{}";
    }

}
