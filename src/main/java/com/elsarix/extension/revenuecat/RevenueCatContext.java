/*
 * Connects the AIR runtime to a RevenueCatController that is created lazily. getFunctions exposes
 * the functions ActionScript can call, and controller() builds the controller on first use and
 * registers it as a listener. Activity results, lifecycle states and configuration changes from
 * AndroidActivityWrapper are passed on to every registered ActivityStateListener. dispatchEvent
 * sends status events back to ActionScript asynchronously. The constructor subscribes to the
 * wrapper and creates the listener list; dispose unsubscribes, drops the list and disposes the
 * controller.
 */
package com.elsarix.extension.revenuecat;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IActivityResultExtensionContext;
import com.elsarix.extension.revenuecat.controller.RevenueCatController;
import com.elsarix.extension.revenuecat.functions.ConfigureFunction;
import com.elsarix.extension.revenuecat.functions.GetCustomerInfoFunction;
import com.elsarix.extension.revenuecat.functions.GetOfferingsFunction;
import com.elsarix.extension.revenuecat.functions.ImplementationFunction;
import com.elsarix.extension.revenuecat.functions.IsSupportedFunction;
import com.elsarix.extension.revenuecat.functions.LogInFunction;
import com.elsarix.extension.revenuecat.functions.LogOutFunction;
import com.elsarix.extension.revenuecat.functions.PurchaseFunction;
import com.elsarix.extension.revenuecat.functions.RestorePurchasesFunction;
import com.elsarix.extension.revenuecat.functions.SetAttributesFunction;
import com.elsarix.extension.revenuecat.functions.SyncPurchasesFunction;
import com.elsarix.extension.revenuecat.functions.VersionFunction;
import com.elsarix.extension.revenuecat.utils.Errors;
import com.elsarix.extension.revenuecat.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RevenueCatContext
        extends FREContext
        implements IActivityResultExtensionContext, ActivityResultCallback, StateChangeCallback
{

    public static final String TAG = "RevenueCatContext";

    /**
     * Null until controller() is first called; dispose disposes it and sets it back to null.
     */
    private RevenueCatController _controller = null;


    /**
     * RevenueCat Extension Context
     */
    public RevenueCatContext()
    {
        // Subscribes to the runtime's shared wrapper so activity results and state changes reach
        // this context; dispose removes both subscriptions.
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _aaw.addActivityResultListener( this );
        _aaw.addActivityStateChangeListner( this );

        // Must exist before any callback or controller() call, since those iterate over the list
        // or add to it.
        _listeners = new ArrayList<ActivityStateListener>();
    }

    /**
     * Clears the listeners, unsubscribes from the wrapper, then disposes the controller; each step
     * is null-guarded, so a second call does nothing.
     */
    public void dispose()
    {
        if ( _listeners != null )
        {
            _listeners.clear();
            _listeners = null;
        }

        if (_aaw != null)
        {
            _aaw.removeActivityResultListener( this );
            _aaw.removeActivityStateChangeListner( this );
            _aaw = null;
        }

        if ( _controller != null )
        {
            _controller.dispose();
            _controller = null;
        }
    }

    /**
     * Builds a new name-to-function map on each call; the keys are the names ActionScript uses to
     * call into the extension, so renaming a key breaks the caller.
     */
    public Map<String,FREFunction> getFunctions()
    {
        Map<String, FREFunction> map = new HashMap<String, FREFunction>();

        map.put( "isSupported", new IsSupportedFunction() );
        map.put( "version", new VersionFunction() );
        map.put( "implementation", new ImplementationFunction() );

        map.put( "configure", new ConfigureFunction() );
        map.put( "logIn", new LogInFunction() );
        map.put( "logOut", new LogOutFunction() );
        map.put( "setAttributes", new SetAttributesFunction() );
        map.put( "getOfferings", new GetOfferingsFunction() );
        map.put( "getCustomerInfo", new GetCustomerInfoFunction() );
        map.put( "purchase", new PurchaseFunction() );
        map.put( "restorePurchases", new RestorePurchasesFunction() );
        map.put( "syncPurchases", new SyncPurchasesFunction() );

        return map;
    }

    /**
     * Creates the controller with this context and registers it as a state listener, so from then
     * on it receives forwarded results and lifecycle events; repeated calls return the same
     * instance.
     */
    public RevenueCatController controller()
    {
        if (_controller == null)
        {
            _controller = new RevenueCatController( this );
            registerActivityStateListener( _controller );
        }
        return _controller;
    }


    /**
     * Forwards each activity result to every registered listener in registration order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for ( ActivityStateListener listener : _listeners )
        {
            listener.onActivityResult( requestCode, resultCode, data );
        }
    }

    /**
     * Calls the matching callback on each listener in turn; any state without a case in the switch
     * is ignored.
     */
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state)
    {
        for ( ActivityStateListener listener : _listeners )
        {
            switch (state)
            {
                case STARTED:
                    listener.onStart();
                    break;
                case RESTARTED:
                    listener.onRestart();
                    break;
                case RESUMED:
                    listener.onResume();
                    break;
                case PAUSED:
                    listener.onPause();
                    break;
                case STOPPED:
                    listener.onStop();
                    break;
                case DESTROYED:
                    listener.onDestroy();
                    break;
            }
        }
    }

    /**
     * Passes configuration changes on to every registered listener.
     */
    public void onConfigurationChanged( Configuration newConfig )
    {
        for ( ActivityStateListener listener : _listeners )
        {
            listener.onConfigurationChanged( newConfig );
        }
    }

    /**
     * Logs the event, then queues the code and data pair as a status event for ActionScript; a
     * failure goes to Errors.handleException instead of reaching the caller.
     */
    public void dispatchEvent( String code, String data )
    {
        Logger.d( TAG, "dispatchEvent( %s, %s )", code, data );

        try
        {
            dispatchStatusEventAsync( code, data );
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }
    }


    /**
     * Launches from the AIR activity, so the result returns through the wrapper to
     * onActivityResult and then to the listeners; exceptions are printed and swallowed.
     */
    public void startActivityForResult(Intent intent, int requestCode)
    {
        try
        {
            getActivity().startActivityForResult( intent, requestCode );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds the listener only once, so a listener never receives the same event twice.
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
     * Removes the listener if it is present and ignores unknown ones; exceptions, such as the null
     * list after dispose, are printed rather than thrown.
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


    /** Delivers activity results and state changes from the AIR runtime to this context. */
    private AndroidActivityWrapper _aaw;

    /** The callbacks that we call when various states happen */
    private ArrayList<ActivityStateListener> _listeners;

}
