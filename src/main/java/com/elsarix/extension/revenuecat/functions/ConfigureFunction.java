/*
 * Native function that configures the extension: it reads a JSON string from the first argument,
 * parses it into a Configuration and hands that to the context's controller. It returns null
 * whether or not configuration succeeds; failures are reported through Errors.handleException.
 */
package com.elsarix.extension.revenuecat.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.revenuecat.RevenueCatContext;
import com.elsarix.extension.revenuecat.controller.Configuration;
import com.elsarix.extension.revenuecat.utils.Errors;
import com.elsarix.extension.revenuecat.utils.Logger;

public class ConfigureFunction
        implements FREFunction
{

    @Override
    public FREObject call( final FREContext context,
                           final FREObject[] args )
    {
        try
        {
            // Each step is logged before it runs, so the last message in the log shows which step
            // threw.
            Logger.d("ConfigureFunction","context");
            RevenueCatContext ctx = (RevenueCatContext) context;

            Logger.d("ConfigureFunction","get configuration");
            final Configuration config = Configuration.Companion.fromJSONString(args[0].getAsString());

            Logger.d("ConfigureFunction","call configure");
            ctx.controller().configure(config);

        }
        catch ( Exception e )
        {
            Logger.d("ConfigureFunction","exception");
            Errors.handleException((IExtensionContext) context, e);
        }
        return null;
    }

}
