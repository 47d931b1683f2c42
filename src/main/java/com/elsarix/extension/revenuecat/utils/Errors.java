package com.elsarix.extension.revenuecat.utils;

import android.util.Log;

import com.elsarix.core.utils.IExtensionContext;

public class Errors
{
    public static final String TAG = "Errors";

    /**
     * Logs the exception only: it is also called when dispatching an event failed.
     */
    public static void handleException( Exception e )
    {
        Log.e( TAG, "exception", e );
    }

    /**
     * Logs the exception and reports it to the caller as an "error" event.
     */
    public static void handleException( IExtensionContext context, Exception e )
    {
        handleException( e );
        if (context != null)
        {
            context.dispatchEvent( "error", String.valueOf( e.getMessage() ) );
        }
    }
}
