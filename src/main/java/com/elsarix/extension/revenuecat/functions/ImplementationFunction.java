/*
 * Native function that reports the platform implementation name as the fixed string "Android",
 * without touching the controller or any arguments.
 */
package com.elsarix.extension.revenuecat.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.revenuecat.utils.Errors;

public class ImplementationFunction
        implements FREFunction
{

    @Override
    public FREObject call( final FREContext context,
                           final FREObject[] args )
    {
        FREObject result = null;
        try
        {
            result = FREObject.newObject("Android");
        }
        catch ( Exception e )
        {
            // Only FREObject creation can throw here; the caller then gets null.
            Errors.handleException((IExtensionContext) context, e);
        }
        return result;
    }

}
