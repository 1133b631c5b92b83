/*
 * Holds a context and a callback whose interface has no methods; it makes no requests.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

public class PlaceholderPresenter {
    private Context context;
    private PlaceholderCallback callback;

    public PlaceholderPresenter(Context context){
        this.context = context;
    }

    public void setCallback(PlaceholderCallback callback) {
        this.callback = callback;
    }

    /**
     * With no methods declared, the callback receives nothing from this class.
     */
    public interface PlaceholderCallback{

    }
}
