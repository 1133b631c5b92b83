package com.velnorel.lemon.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * Holds the app's local database (users, contacts, the region of each user). init runs once when
 * the application starts.
 */
public class DbHelper {

    private static final String DB_NAME = "lemon.db";
    private static DbUtils dbUtils;

    public static void init(Context context) {
        dbUtils = DbUtils.create(context.getApplicationContext(), DB_NAME);
    }

    public static DbUtils getDbUtils() {
        return dbUtils;
    }
}
