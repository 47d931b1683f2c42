/*
 * Keeps the most recent context in a public static field that any code in the process can read;
 * dispose clears it.
 */
package fr.dalrera.androsphinx;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension {

    /**
     * Replaced on each createContext call. It is null before the first call and after dispose.
     */
    public static ExtensionContext context;

    @Override
    public FREContext createContext(String contextType) {
        context = new ExtensionContext();
        return context;
    }

    @Override
    public void dispose() {
        context = null;
    }

    @Override
    public void initialize() {
    }
}
