// Stand-in for RxTool's RxSPTool (com.vondear.rxtool), which no registry serves: strings kept in
// the app's SharedPreferences.
package com.vondear.rxtool;

import android.content.Context;

public class RxSPTool {
    private static final String NAME = "rx_sp";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
