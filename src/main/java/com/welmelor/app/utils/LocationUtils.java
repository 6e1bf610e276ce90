/*
 * Forwards location permission requests to PermissionHelper, passing the caller's context and
 * listeners straight through.
 */
package com.welmelor.app.utils;

import android.content.Context;

import com.welmelor.common.util.PermissionHelper;

/**
 * Asks for the location permission before a location is taken.
 */
public class LocationUtils {

    public static void requestLocation(Context context, PermissionHelper.OnPermissionGrantedListener grantedListener) {
        // The one-listener form passes null as the denied listener; use the three-argument form to
        // be told about a refusal.
        PermissionHelper.requestLocation(context, grantedListener, null);
    }

    public static void requestLocation(Context context, PermissionHelper.OnPermissionGrantedListener grantedListener,
                                       PermissionHelper.OnPermissionDeniedListener deniedListener) {
        PermissionHelper.requestLocation(context, grantedListener, deniedListener);
    }
}
