/*
 * Holds the extension's identifying constants and a static context that
 * RevenueCatExtension.createContext or RevenueCatUnityPlugin.instance assigns for other code to
 * reach.
 */
package com.elsarix.extension.revenuecat;

import com.elsarix.core.utils.IExtensionContext;

public class RevenueCat
{
	public static final String ID             = "com.elsarix.RevenueCat";
	public static final String VERSION        = "1.0";
	public static final String IMPLEMENTATION = "Android";
	
	public static IExtensionContext context = null;

}
