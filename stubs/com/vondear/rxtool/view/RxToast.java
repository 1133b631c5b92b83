// Stand-in for RxTool (com.vondear.rxtool), which no registry serves: short toasts for errors, infos and
// successes, returned for the caller to show.
package com.vondear.rxtool.view;

import android.content.Context;
import android.widget.Toast;

import com.vondear.rxtool.RxTool;

public class RxToast {

    public static Toast error(Context context, String message) {
        return Toast.makeText(context != null ? context : RxTool.getContext(), message, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, String message) {
        return Toast.makeText(context != null ? context : RxTool.getContext(), message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, String message) {
        return Toast.makeText(context != null ? context : RxTool.getContext(), message, Toast.LENGTH_SHORT);
    }
}
