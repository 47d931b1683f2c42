/*
 * Handles initSREngine: it takes the application context from the AIR activity and runs
 * CMUSphinx.init synchronously, which unpacks and loads the native library before
 * generateLanguageModel builds a recognizer.
 */
package fr.dalrera.androsphinx;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class InitSREngineFunction implements FREFunction{
    
    private static final String TAG = "InitSREngine";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Log.i(TAG,"entering function");
        Context appContext = context.getActivity().getApplicationContext();
        CMUSphinx.init(appContext);
        return null;
    }
}
