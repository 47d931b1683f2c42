/*
 * Native function that passes the controller's isSupported() result back to the caller, wrapped as
 * an FREObject.
 */
package com.elsarix.extension.revenuecat.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.revenuecat.RevenueCatContext;
import com.elsarix.extension.revenuecat.utils.Errors;

public class IsSupportedFunction
        implements FREFunction
{

    @Override
    public FREObject call( final FREContext context,
                           final FREObject[] args )
    {
        // Null is returned instead of a value if the context is not a RevenueCatContext or
        // wrapping fails, with the error handed to Errors.handleException.
        FREObject result = null;
        try
        {
            RevenueCatContext ctx = (RevenueCatContext) context;

            result = FREObject.newObject( ctx.controller().isSupported() );
        }
        catch ( Exception e )
        {
            Errors.handleException((IExtensionContext) context, e);
        }
        return result;
    }

}
