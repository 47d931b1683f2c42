/*
 * Starts recognition under a search named "level", using the recognizer and ARPA file held in
 * GenerateLanguageModelFunction's static fields. If generateLanguageModel has not run, the
 * recognizer is null and the resulting exception is only logged.
 */
package fr.dalrera.androsphinx;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;

public class StartListeningFunction implements FREFunction{
    
    private static final String TAG = "StartListening";

    
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        
        Log.i(TAG,"entering function");
     
        File arpa = GenerateLanguageModelFunction.arpa;
      
        try{

            SpeechRecognizer r = GenerateLanguageModelFunction.recognizer;

            r.addNgramSearch("level", arpa);
            r.startListening("level");
            Log.i(TAG, "Listening...");

        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, "error: " + e.getMessage());
        }
        
        return null;
    }  
}
