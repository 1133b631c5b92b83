/*
 * Keeps the activity given at construction, plus two strings and a listener given through setters.
 * HolderListener declares no methods.
 */
package com.velnorel.lemon.presenter;

import android.app.Activity;

/**
 * 存放两个值
 */

public class ParamHolder {
    private Activity activity;
    private String firstValue;
    private String secondValue;
    private HolderListener listener;

    public ParamHolder(Activity activity) {
        this.activity = activity;
    }

    public void setListener(HolderListener listener) {
        this.listener = listener;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public interface HolderListener{

    }
}
