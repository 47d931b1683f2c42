/*
 * Initializes the Amplitude SDK from three ActionScript arguments: an API key, an optional user ID
 * and a session-tracking flag. Session tracking is switched on before initialize, and a null or
 * empty user ID selects the initialize overload without one. If reading the arguments fails, the
 * error is printed and null is returned without initializing.
 */
package com.velvaren.nativeExtensions.aneamplitude.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.amplitude.api.Amplitude;

public class Initialize implements FREFunction {

	@Override
	public FREObject call( FREContext context, FREObject[] args ) {
		String apiKey;
		String userId;
		boolean trackSessionEvents;
		try {
			apiKey				= args[0].getAsString();
			userId	= (args[1] != null) ? args[1].getAsString() : null;
			trackSessionEvents = args[2].getAsBool(); // should we track session events
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// if enabled we let Amplitude track your sessions
		if (trackSessionEvents) {
			Amplitude.getInstance().trackSessionEvents(true);
		}

		// initialize the Amplitude SDK
		if (userId != null && !userId.equals("")) {
			Amplitude.getInstance().initialize(context.getActivity().getApplicationContext(), apiKey, userId);
		} else {
			Amplitude.getInstance().initialize(context.getActivity().getApplicationContext(), apiKey);
		}
		return null;
	}

}
