/*
 * Minimum a context offers: sending events and reaching its activity.
 */
package com.elsarix.core.utils;

import android.app.Activity;

public interface IExtensionContext
{
    void dispatchEvent( String code, String data );

    Activity getActivity();
}
