/*
 * Unpacks the native speech libraries bundled as the raw resource "cmulibs" into the app's private
 * "libs" directory, then loads the pocketsphinx JNI library that matches the device ABI. When the
 * resource lookup, the unzip or the link step fails, the error is logged rather than thrown and
 * init still returns normally, so a caller finds out about a failed load only when native code is
 * used later.
 */
package fr.dalrera.androsphinx;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

public class CMUSphinx {
    private static final String TAG = "CMUCLMTK";

    public static void init(Context appContext) {
        Log.i(TAG,"CMUSphinx init");
        File cacheDir = appContext.getDir("libs", Context.MODE_PRIVATE);
        Log.d(TAG,"CMUSphinx dir_libs: "+cacheDir);
        String zipTargetName = "cmulibs";
        Log.d(TAG,"CMUSphinx cmulibs res name : "+zipTargetName);
        // getIdentifier returns 0 when no raw resource has this name; openRawResource then throws,
        // the catch below handles it, and zip stays null.
        int resId = appContext.getResources().getIdentifier(zipTargetName, "raw", appContext.getPackageName());
        Log.d(TAG,"CMUSphinx cmulibs res id : "+resId);
        InputStream zip = null;
        try {
            zip = appContext.getResources().openRawResource(resId);
        } catch(Exception | Error e) {
            Log.e(TAG,"CMUSphinx couldn't open input stream to resource");
        }
        Log.d(TAG,"CMUSphinx zip : "+zip);
        try {
            if (zip!=null)
                Log.d(TAG,"CMUSphinx will unzip "+zip);
            else
                Log.d(TAG,"CMUSphinx input stream is null, unzip will fail.");
            Toolbox.unzip(zip, cacheDir);
            // Example: the ABI "arm64-v8a" gives "<libs dir>/arm64-v8a/libpocketsphinx_jni.so", so
            // the archive needs one folder per ABI for the load to succeed.
            String libpath =String.format("%s/%s/libpocketsphinx_jni.so", cacheDir, Build.CPU_ABI);
            Log.d(TAG,"CMUSphinx will try loading "+libpath);
            System.load(libpath);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"init error: " + e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            Log.e(TAG,"init link error: " + e.getMessage());
        }
        try { zip.close(); } catch(Exception e) { Log.e(TAG,e.getMessage()); }
        Log.i(TAG,"init done.");
    }
}
