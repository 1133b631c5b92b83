/*
 * Abstract RxJava 1 Subscriber that leaves onNext to subclasses, ignores completion, and on error
 * stores a label in the public errorMessage and logs it.
 */
package com.velnorel.lemon.network;

import android.util.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import rx.Subscriber;

public abstract class DefaultFilterSubscriber<T> extends Subscriber<T> {
    public String errorMessage;

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {

        // Known timeout and connect failures get fixed labels; anything else falls back to
        // getMessage(), which can be null.
        if (throwable instanceof TimeoutException) {
            errorMessage = "TimeoutException";
        } else if (throwable instanceof SocketTimeoutException) {
            errorMessage = "SocketTimeoutException";

        } else if (throwable instanceof ConnectException) {
            errorMessage = "ConnectException";
        } else {
            errorMessage = throwable.getMessage();
        }
        Log.d("DefaultFilterSubscriber", "onError: " + errorMessage);
    }


}
