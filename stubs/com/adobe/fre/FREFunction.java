// Stand-in for the Adobe AIR runtime (not served by any registry): a function of a native extension.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
