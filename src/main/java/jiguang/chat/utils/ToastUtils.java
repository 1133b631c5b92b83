package jiguang.chat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast工具：a short toast on the application context, so it outlives the screen that shows it.
 * A null context or an empty text shows nothing.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int textRes) {
        if (context == null) {
            return;
        }
        show(context, context.getString(textRes));
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
