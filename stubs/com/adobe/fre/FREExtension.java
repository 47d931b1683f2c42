// Stand-in for the Adobe AIR runtime (not served by any registry): the class the runtime loads for a native extension.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
