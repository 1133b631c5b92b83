package com.velnorel.lemon.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Reading the results of a runtime permission request.
 */
public class PermissionUtils {

    /**
     * The permission asked for under a request code (100: location), or null.
     */
    public static String getPermissionName(int requestCode) {
        return requestCode == 100 ? Manifest.permission.ACCESS_FINE_LOCATION : null;
    }

    /**
     * True when the app may take the device's location.
     */
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, getPermissionName(100)) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when there are results and every permission asked for was granted.
     */
    public static boolean isGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
