/*
 * Serialises logout results into JSON strings for the logout_complete and logout_error events,
 * returning "{}" when building or serialising throws.
 */
package com.elsarix.extension.revenuecat.events;

import org.json.JSONObject;

public class LogOutEvent
{
    public static final String TAG = "LogOutEvent";


    public static final String COMPLETE                         = "logout_complete";
    public static final String ERROR                            = "logout_error";



    /**
     * putOpt leaves out null arguments, so ("u1", null) serialises to {"identifier":"u1"} with no
     * customerInfo key.
     */
    public static String formatForEvent( final String identifier, final JSONObject customerInfo )
    {
        try
        {
            JSONObject json = new JSONObject();
            json.putOpt("identifier", identifier);
            json.putOpt("customerInfo", customerInfo);

            return json.toString();
        }
        catch ( Exception e )
        {
        }
        return "{}";
    }


    /**
     * The error object is nested whole under "error"; a null errorJSON leaves only the identifier.
     */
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
