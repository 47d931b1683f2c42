/*
 * Returns a new AmplitudeContext for any context type; initialize and dispose do nothing.
 */
package com.velvaren.nativeExtensions.aneamplitude;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AmplitudeExtension implements FREExtension {

	@Override
	public FREContext createContext( String contextType ) {
		return new AmplitudeContext();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}

}
