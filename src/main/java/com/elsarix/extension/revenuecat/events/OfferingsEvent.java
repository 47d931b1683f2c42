/*
 * Serialises offerings results into JSON strings for the offerings_received and offerings_error
 * events; each method returns "{}" instead of throwing if the JSON cannot be built.
 */
package com.elsarix.extension.revenuecat.events;

import org.json.JSONObject;

public class OfferingsEvent
{
    public static final String TAG = "OfferingsEvent";


    public static final String RECEIVED                         = "offerings_received";
    public static final String ERROR                            = "offerings_error";



    /**
     * offerings is nested as-is under the "offerings" key; putOpt omits it when null, leaving only
     * the identifier.
     */
    public static String formatForEvent( final String identifier, final JSONObject offerings )
    {
        try
        {
            JSONObject json = new JSONObject();
            json.putOpt("identifier", identifier);
            json.putOpt("offerings", offerings);

            return json.toString();
        }
        catch ( Exception e )
        {
        }
        return "{}";
    }


    /**
     * Same shape as the other error payloads here: the identifier plus the nested error object,
     * each omitted when null.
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
