/*
 * Sends the device model and Android release to the AIR side as a DEVICE_INFO_RECEIVED status
 * event; the call itself returns null.
 */
package fr.dalrera.androsphinx;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class DeviceInfoFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        try {
            context.dispatchStatusEventAsync("DEVICE_INFO_RECEIVED", getDeviceInfo());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    private String getDeviceInfo() {
        // Example: model "X1" on release "10" gives "X1 - 10".
        return Build.MODEL + " - " + Build.VERSION.RELEASE;
    }
}
