// Stand-in for the Unity engine (not served by any registry): the running activity, and the messages sent to
// Unity, handed to the host's (the example's or a test's) MessageListener.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public interface MessageListener {
        void onMessage(String gameObject, String method, String message);
    }

    public static Activity currentActivity;
    public static MessageListener messageListener;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        if (messageListener != null) messageListener.onMessage(gameObject, method, message);
    }
}
