package com.velnorel.lemon.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.velnorel.lemon.R;

/**
 * Builds one notification from the options set by the chained setters, and shows it in the
 * status bar under its id (on the app's push channel).
 */
public class NotificationBuilder {

    private static final String CHANNEL_ID = "push";

    private final Context context;
    private final NotificationCompat.Builder builder;

    public NotificationBuilder(Context context) {
        this.context = context;
        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public NotificationBuilder setContentView(RemoteViews views) {
        builder.setContent(views);
        return this;
    }

    public NotificationBuilder setSound(Uri sound) {
        builder.setSound(sound);
        return this;
    }

    public NotificationBuilder setDefaults(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    /**
     * Shows the notification with that title, text and small icon; a later one with the same id
     * replaces it.
     */
    public void show(int id, String title, String text, int smallIcon) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        builder.setContentTitle(title).setContentText(text).setSmallIcon(smallIcon);
        manager.notify(id, builder.build());
    }
}
