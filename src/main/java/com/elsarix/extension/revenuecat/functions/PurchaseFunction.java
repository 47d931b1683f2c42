/*
 * Native function that starts a purchase: the first argument is a JSON string, only its identifier
 * field is used, and the controller's purchase result is returned as an FREObject.
 */
package com.elsarix.extension.revenuecat.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.revenuecat.RevenueCatContext;
import com.elsarix.extension.revenuecat.utils.Errors;

import org.json.JSONObject;

public class PurchaseFunction
        implements FREFunction
{

    @Override
    public FREObject call( final FREContext context,
                           final FREObject[] args )
    {
        FREObject result = null;
        try
        {
            RevenueCatContext ctx = (RevenueCatContext) context;
            final String arg0 = args[0].getAsString();

            // lookup the identifier
            JSONObject json = new JSONObject(arg0);
            // getString throws when the key is absent, which is caught below and yields null; for
            // {"identifier":"pkg_a","extra":1} only "pkg_a" reaches the controller.
            final String identifier = json.getString("identifier");

            result = FREObject.newObject( ctx.controller().purchase(identifier) );
        }
        catch ( Exception e )
        {
            Errors.handleException((IExtensionContext) context, e);
        }
        return result;
    }

}
