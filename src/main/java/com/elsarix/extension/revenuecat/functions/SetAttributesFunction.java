/*
 * Handles the setAttributes call: the JSON text in args[0] becomes a string map, and that map goes
 * to the context controller's setAttributes. Any failure, whether from a missing argument, text
 * that is not a JSON object, a cast that does not fit, or the controller itself, is logged and
 * reported through Errors as an "error" event. Null is returned in every case.
 */
package com.elsarix.extension.revenuecat.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.revenuecat.RevenueCatContext;
import com.elsarix.extension.revenuecat.utils.Errors;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * args[0] is a JSON object of attribute names to string values, passed to setAttributes.
 */
public class SetAttributesFunction
        implements FREFunction
{

    @Override
    public FREObject call( final FREContext context,
                           final FREObject[] args )
    {
        try
        {
            // Assumes the context came from RevenueCatExtension; any other context type throws
            // here and ends up in the catch.
            RevenueCatContext ctx = (RevenueCatContext) context;
            JSONObject json = new JSONObject( args[0].getAsString() );

            Map<String, String> attributes = new HashMap<String, String>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                // A key that appears twice in the text does not reach this loop twice, because the
                // parsed object holds each key only once.
                attributes.put( key, json.getString( key ) );
            }

            ctx.controller().setAttributes( attributes );
        }
        catch ( Exception e )
        {
            Errors.handleException((IExtensionContext) context, e);
        }
        return null;
    }

}
