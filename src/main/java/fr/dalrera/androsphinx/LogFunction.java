/*
 * Writes the string in args[0] to the Android log at info level under the tag "ANE"; a missing or
 * non-string argument is caught and logged as an error instead.
 */
package fr.dalrera.androsphinx;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class LogFunction implements FREFunction {
    
    private static final String TAG = "ANE";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        try{
            String message = args [0].getAsString();
            Log.i(TAG, message);
        } catch(Exception e){
            Log.e(TAG, "error: " + e.getMessage());
        }
        
        return null;
    }  
}
