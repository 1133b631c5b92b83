package com.velnorel.lemon.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The submit screen's clock. Each message tells the callback the weekday ("星期一") and the time
 * ("yyyy-MM-dd HH:mm") on the main thread and asks for the next one a second later, until stop().
 */
public class DateTicker extends Handler {
    private DateCallback callback;
    private boolean stopped;

    public DateTicker() {
        super(Looper.getMainLooper());
    }

    public void setCallback(DateCallback callback) {
        this.callback = callback;
    }

    public void stop() {
        stopped = true;
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        if (stopped) {
            return;
        }
        Date now = new Date();
        if (callback != null) {
            callback.currentDate(new SimpleDateFormat("EEEE", Locale.CHINA).format(now),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(now));
        }
        removeMessages(1);
        sendEmptyMessageDelayed(1, 1000);
    }

    public interface DateCallback {
        void currentDate(String week, String selectDate);
    }
}
