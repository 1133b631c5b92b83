package com.galtalin.baselib;

/**
 * The signed-in session's screens. Clearing the session at logout closes every open activity, so
 * that only the screen started next (the login) stays.
 */
public class AppSession {

    private static final AppSession INSTANCE = new AppSession();

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public void clearSession() {
        AppManager.getInstance().finishAll();
    }
}
