/*
 * Native function that logs in with the app user ID given as the first argument and returns the
 * controller's logIn result wrapped as an FREObject.
 */
package com.elsarix.extension.revenuecat.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.revenuecat.RevenueCatContext;
import com.elsarix.extension.revenuecat.utils.Errors;

public class LogInFunction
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
            // Throws, and so returns null after error handling, if no argument was passed or it
            // cannot be read as a string.
            final String appUserID = args[0].getAsString();

            result = FREObject.newObject( ctx.controller().logIn(appUserID) );
        }
        catch ( Exception e )
        {
            Errors.handleException((IExtensionContext) context, e);
        }
        return result;
    }

}
