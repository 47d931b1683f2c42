/*
 * Exposes a single function, initialize, to the host; dispose releases nothing.
 */
package com.velvaren.nativeExtensions.aneamplitude;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.velvaren.nativeExtensions.aneamplitude.functions.Initialize;

import java.util.HashMap;
import java.util.Map;

public class AmplitudeContext extends FREContext {

	@Override
	public void dispose() {
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Builds a new map with new function objects on every call, so nothing is shared between
		// lookups.
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put( "initialize", new Initialize() );
		return map;
	}

}
