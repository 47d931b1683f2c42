package com.elsarix.core;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Receives the host activity's lifecycle, results and configuration changes from an extension
 * context; every callback does nothing unless overridden.
 */
public abstract class ActivityStateListener
{
    public void onStart() {}

    public void onRestart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onActivityResult( int requestCode, int resultCode, Intent data ) {}

    public void onConfigurationChanged( Configuration newConfig ) {}
}
