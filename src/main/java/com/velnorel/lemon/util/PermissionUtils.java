package com.velnorel.lemon.util;

import android.content.pm.PackageManager;

/**
 * Reading the results of a runtime permission request.
 */
public class PermissionUtils {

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
