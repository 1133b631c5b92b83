/*
 * Clears the status-bar notifications of this app through the system NotificationManager.
 */
package jiguang.chat.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 通知栏工具
 */
public class NotificationUtils {

    /**
     * Removes every notification the app has posted.
     */
    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, and then nothing is cancelled.
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
