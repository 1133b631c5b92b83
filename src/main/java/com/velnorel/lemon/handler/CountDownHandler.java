package com.velnorel.lemon.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts seconds down on the main thread, e.g. for "get verification code" buttons. Start it with
 * obtainMessage(0, 60L).sendToTarget(): the listener hears 60, 59, ... 0, one a second.
 */
public class CountDownHandler extends Handler {

    private static final int TICK = 0;
    private CountdownListener listener;

    public CountDownHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != TICK || !(msg.obj instanceof Number)) {
            return;
        }
        long seconds = ((Number) msg.obj).longValue();
        if (seconds > 0) {
            sendMessageDelayed(obtainMessage(TICK, seconds - 1), 1000);
        }
        // Told after the next tick is queued, so a listener may stop() from here.
        if (listener != null) {
            listener.currentSeconds(seconds);
        }
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the ticks still to come.
     */
    public void stop() {
        removeMessages(TICK);
    }

    public interface CountdownListener {
        void currentSeconds(long seconds);
    }
}
