/*
 * The static resultHandler is the only link back to whoever started this activity, so it has to be
 * set before the activity is launched; if it is null, the result is dropped and the activity still
 * finishes.
 */
package com.elsarix.core.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elsarix.core.utils.IActivityResultHandler;

/**
 * Starts the intent passed in Intent.EXTRA_INTENT for result and hands that result to
 * resultHandler, then finishes.
 */
public class DispatchActivity extends Activity
{
    /**
     * One process-wide handler. Assigning a new one replaces the previous handler for every later
     * result.
     */
    public static IActivityResultHandler resultHandler = null;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        Intent intent = getIntent().getParcelableExtra( Intent.EXTRA_INTENT );
        // The request code is read from the "extraRequestCode" extra and is 0 when that extra is
        // absent. The same code comes back in onActivityResult.
        startActivityForResult( intent, getIntent().getIntExtra( "extraRequestCode", 0 ) );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        if (resultHandler != null)
        {
            resultHandler.onActivityResult( requestCode, resultCode, data );
        }
        // Called whether or not a handler is set, so the activity never outlives the single result
        // it was created to relay.
        finish();
    }
}
