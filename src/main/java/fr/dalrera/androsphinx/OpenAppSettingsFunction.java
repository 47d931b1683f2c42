/*
 * Handles the openAppSettings call by opening the system settings page for the activity's own app.
 * Null is returned in every case.
 */
package fr.dalrera.androsphinx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class OpenAppSettingsFunction implements FREFunction {

    private static final String TAG = "OpenAppSettings";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            // Opens this app's page of the system settings, e.g. to grant the microphone.
            Activity activity = context.getActivity();
            // The "package:" URI picks which app's details page the settings screen shows.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error: " + e.getMessage());
        }
        return null;
    }
}
