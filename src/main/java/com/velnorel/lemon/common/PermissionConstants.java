package com.velnorel.lemon.common;

import android.Manifest;

/**
 * Runtime permissions the app asks for.
 */
public class PermissionConstants {

    /**
     * Location, to preselect the login region from where the device is.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
}
