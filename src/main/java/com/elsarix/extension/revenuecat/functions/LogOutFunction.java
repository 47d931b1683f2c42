/*
 * Native function that calls the controller's logOut() and returns its result as an FREObject; no
 * arguments are read.
 */
package com.elsarix.extension.revenuecat.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.revenuecat.RevenueCatContext;
import com.elsarix.extension.revenuecat.utils.Errors;

public class LogOutFunction
        implements FREFunction
{

    @Override
    public FREObject call( final FREContext context,
                           final FREObject[] args )
    {
        // Left null when any step throws, after the exception is passed to Errors.handleException.
        FREObject result = null;
        try
        {
            RevenueCatContext ctx = (RevenueCatContext) context;

            result = FREObject.newObject( ctx.controller().logOut() );
        }
        catch ( Exception e )
        {
            Errors.handleException((IExtensionContext) context, e);
        }
        return result;
    }

}
