/*
 * Covers the Unity side of the RevenueCat bridge. A singleton plugin answers version queries
 * directly, sends events as JSON through UnityPlayer, and routes startActivityForResult through
 * DispatchActivity to registered listeners.
 */
package com.elsarix.extension.revenuecat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import air.com.swasa.PiliPopSpanish.AIRAppEntry;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.activities.DispatchActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RevenueCatUnityPluginTest {

    @Test
    public void answersAtOnceAndSendsEventsToUnityAsJson() {
        List<String> messages = new ArrayList<>();
        // A static listener that replaces any earlier one for every later message.
        UnityPlayer.messageListener = (gameObject, method, message) -> messages.add(gameObject + " " + method + " " + message);

        assertTrue(RevenueCatUnityPlugin.isSupported());
        assertEquals("1.0", RevenueCatUnityPlugin.instance().version());
        assertEquals("Android", RevenueCatUnityPlugin.instance().implementation());

        // Null data becomes an empty string inside the JSON message.
        RevenueCatUnityPlugin.instance().dispatchEvent("login_complete", null);
        // The message goes to the game object "com.elsarix.RevenueCat" and its method "Dispatch".
        assertEquals("com.elsarix.RevenueCat Dispatch {\"code\":\"login_complete\",\"data\":\"\"}", messages.get(0));
    }

    @Test
    public void startActivityForResultHandsTheResultToTheListeners() {
        Activity unity = Robolectric.buildActivity(AIRAppEntry.class).setup().get();
        // Sets the activity from which the plugin starts activities.
        UnityPlayer.currentActivity = unity;
        List<String> results = new ArrayList<>();
        RevenueCatUnityPlugin.instance().registerActivityStateListener(new ActivityStateListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                results.add(requestCode + " " + resultCode + " " + data.getStringExtra("answer"));
            }
        });

        Intent pick = new Intent(Intent.ACTION_PICK);
        RevenueCatUnityPlugin.instance().startActivityForResult(pick, 7);
        // The plugin does not start the pick intent itself; it starts a DispatchActivity that
        // wraps it.
        Intent dispatch = shadowOf(unity).getNextStartedActivity();
        assertEquals(DispatchActivity.class.getName(), dispatch.getComponent().getClassName());

        // Creating DispatchActivity with that intent runs its onCreate, which starts the wrapped
        // intent for a result.
        DispatchActivity activity = Robolectric.buildActivity(DispatchActivity.class, dispatch).create().get();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        // Shows that request code 7 survived the trip through the wrapping intent.
        assertEquals(7, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("answer", "42"));

        // RESULT_OK is -1 and the returned extra is "42", which gives "7 -1 42".
        assertEquals("7 -1 42", results.get(0));
        // DispatchActivity finishes once it has passed the result on.
        assertTrue(activity.isFinishing());
    }
}
