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

    /**
     * Camera, to scan a code (request code 10).
     */
    public static final String[] PERMISSIONS_REQ_CODE_10 = {
            Manifest.permission.CAMERA
    };

    /**
     * Storage, to save a picture to the gallery.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Camera and storage, to take or pick a picture (request code 10).
     */
    public static final String[] PICTURE_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
}
