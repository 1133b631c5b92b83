// Stand-in for the Bugly SDK (com.tencent.bugly), whose crash reports and upgrades work only with
// its maker's servers: a plain stand-in; init records its arguments.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static Context applicationContext;
    private static String appId;
    private static boolean debug;

    public static void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Bugly.appId = appId;
        Bugly.debug = isDebug;
    }
}
