package com.velnorel.lemon.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velnorel.lemon.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The sign-in screen's clock. Each message tells the callback the date ("yyyy-MM-dd EEEE") and
 * time ("HH:mm:ss") on the main thread and asks for the next one a second later, until stop().
 * It keeps the server's time once setServerTime has been given it, else the device's.
 */
public class SignTimer extends Handler {
    private TimerCallback callback;
    /** Server time minus device time, in milliseconds. */
    private long offset;
    private boolean stopped;

    public SignTimer() {
        super(Looper.getMainLooper());
    }

    public void setCallback(TimerCallback callback) {
        this.callback = callback;
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time of the server; the clock runs on from it. Empty or unreadable
     * text leaves the clock as it is.
     */
    public void setServerTime(String serverTime) {
        long time = DateUtils.toMillis(serverTime);
        if (time > 0) {
            offset = time - System.currentTimeMillis();
        }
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
        Date now = new Date(System.currentTimeMillis() + offset);
        if (callback != null) {
            callback.currentDate(new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA).format(now),
                    new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(now));
        }
        removeMessages(1);
        sendEmptyMessageDelayed(1, 1000);
    }

    public interface TimerCallback {
        void currentDate(String date, String time);
    }
}
