package com.velnorel.lemon.util;

import android.util.Log;

/**
 * The app's log lines, under the given tag (or "lemon" when it is empty).
 */
public class AppLogger {

    private static final String TAG = "lemon";

    public static void log(String tag, String msg) {
        Log.i(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }
}
