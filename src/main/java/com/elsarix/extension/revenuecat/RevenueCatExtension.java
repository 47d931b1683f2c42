/*
 * AIR entry point. Each createContext call builds a new RevenueCatContext, stores it in
 * RevenueCat.context and returns it; dispose clears that static reference.
 */
package com.elsarix.extension.revenuecat;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class RevenueCatExtension implements FREExtension
{


	@Override
	public FREContext createContext(String contextType)
	{
		RevenueCat.context = new RevenueCatContext();
		return (FREContext)RevenueCat.context;
	}

	@Override
	public void dispose()
	{
		RevenueCat.context = null;
	}

	@Override
	public void initialize()
	{
	}

}
