/*
 * Stops the shared recognizer held by GenerateLanguageModelFunction, as its listener also does at
 * end of speech. Before generateLanguageModel has run, the exception from the null recognizer is
 * logged.
 */
package fr.dalrera.androsphinx;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class StopListeningFunction implements FREFunction{
    
    private static final String TAG = "StopListening";

    
    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        Log.i(TAG,"entering function");
    
        try{
            
          GenerateLanguageModelFunction.recognizer.stop();

        }catch(Exception e){
         e.printStackTrace();
         Log.e(TAG, "error: " + e.getMessage());
        }
        
        return null;
    }
}
