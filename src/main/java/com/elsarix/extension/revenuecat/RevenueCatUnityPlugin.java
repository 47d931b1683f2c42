/*
 * Exposes the RevenueCat controller to Unity through a singleton that also fills
 * RevenueCat.context. The constructor creates the listener list and then the controller, which
 * registers itself as a listener, so the list must exist first. Events go to Unity as a JSON
 * object with code and data fields, sent to the Dispatch method of the com.elsarix.RevenueCat
 * object. Activities launched for a result go through DispatchActivity, and their results come
 * back to onActivityResult, which passes them on to the registered listeners.
 */
package com.elsarix.extension.revenuecat;

import android.app.Activity;
import android.content.Intent;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.activities.DispatchActivity;
import com.elsarix.core.utils.IActivityResultExtensionContext;
import com.elsarix.core.utils.IActivityResultHandler;
import com.elsarix.extension.revenuecat.controller.RevenueCatController;
import com.elsarix.extension.revenuecat.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONObject;

public class RevenueCatUnityPlugin
        implements IActivityResultExtensionContext, IActivityResultHandler
{

    private static final String TAG = "RevenueCatUnityPlugin";

    private static RevenueCatUnityPlugin _instance = null;
    /**
     * Creates the plugin on the first call and publishes it to RevenueCat.context; later calls
     * return the same instance.
     */
    public static RevenueCatUnityPlugin instance()
    {
        if (_instance == null)
        {
            RevenueCat.context = _instance = new RevenueCatUnityPlugin();
        }
        return _instance;
    }


    ////////////////////////////////////////////////////////////////////
    //
    //  PLUGIN
    //


    private RevenueCatController _controller = null;
    /**
     * Receives forwarded activity results; registerActivityStateListener keeps duplicates out.
     */
    private ArrayList<ActivityStateListener> _listeners;


    public RevenueCatUnityPlugin()
    {
        _listeners = new ArrayList<ActivityStateListener>();
        // Builds the controller eagerly so it is registered before any activity result can arrive;
        // this has to follow the list creation above.
        controller();
    }

    private RevenueCatController controller()
    {
        if (_controller == null)
        {
            _controller = new RevenueCatController( this );
            registerActivityStateListener( _controller );
        }
        return _controller;
    }


    ////////////////////////////////////////////////////////////////////
    //
    //  FUNCTIONS
    //


    public static boolean isSupported()
    {
        Logger.d( TAG, "isSupported()" );
        // Static entry point for Unity; goes through instance() so the singleton and its
        // controller exist before the controller is asked.
        return instance().controller().isSupported();
    }

    public String implementation()
    {
        Logger.d( TAG, "implementation()" );
        return RevenueCat.IMPLEMENTATION;
    }

    public String version()
    {
        Logger.d( TAG, "version()" );
        return RevenueCat.VERSION;
    }


    /**
     * A null code or data becomes an empty string so the JSON always has both keys, e.g.
     * dispatchEvent("x", null) sends {"code":"x","data":""}; errors are printed, not thrown.
     */
    public void dispatchEvent( String code, String data )
    {
        try
        {
            JSONObject o = new JSONObject();
            o.put( "code", (code == null) ? "" : code );
            o.put( "data", (data == null) ? "" : data );
            UnityPlayer.UnitySendMessage( "com.elsarix.RevenueCat", "Dispatch", o.toString() );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public Activity getActivity()
    {
        // Unity's current activity serves both as the launcher and as the context for the
        // DispatchActivity intent.
        return UnityPlayer.currentActivity;
    }


    /**
     * Launches the intent through a DispatchActivity, which hands the result
     * back to this plugin as the result handler.
     *
     * @param intent
     * @param requestCode
     */
    public void startActivityForResult(Intent intent, int requestCode)
    {
        try
        {
            // Static handler set before launching so DispatchActivity reports the result here;
            // each call overwrites it.
            DispatchActivity.resultHandler = this;
            Intent i = new Intent( getActivity(), DispatchActivity.class );
            // The original intent and request code travel as extras for DispatchActivity.
            i.putExtra( Intent.EXTRA_INTENT, intent );
            i.putExtra( "extraRequestCode", requestCode );
            getActivity().startActivity( i );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds the listener only once; exceptions are printed rather than thrown.
     */
    @Override
    public void registerActivityStateListener( ActivityStateListener listener )
    {
        try
        {
            if (!_listeners.contains( listener ))
            {
                _listeners.add( listener );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes the listener only if it is present; unknown listeners are ignored.
     */
    @Override
    public void unregisterActivityStateListener( ActivityStateListener listener )
    {
        try
        {
            if (_listeners.contains( listener ))
            {
                _listeners.remove( listener );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A throwable from any listener is printed and ends delivery to the listeners after it.
        try
        {
            for ( ActivityStateListener listener : _listeners )
            {
                listener.onActivityResult( requestCode, resultCode, data );
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
}
