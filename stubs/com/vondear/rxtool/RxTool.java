// Stand-in for RxTool (com.vondear.rxtool), which no registry serves: keeps the application
// context that the other RxTool helpers fall back on.
package com.vondear.rxtool;

import android.content.Context;

public class RxTool {
    private static Context context;

    public static void init(Context context) {
        RxTool.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to init. */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("RxTool.init has not been called");
        }
        return context;
    }
}
