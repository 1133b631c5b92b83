package com.galtalin.baselib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Activity栈: the open activities come from AppManager; addActivity(String) records
 * the class names of screens asked to be kept under the current one.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();
    private final List<String> classNames = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void addActivity(String className) {
        if (className != null && !classNames.contains(className)) {
            classNames.add(className);
        }
    }

    /**
     * The newest open activity of that class, or null when none is open.
     */
    public Activity getActivity(Class<?> cls) {
        return AppManager.getInstance().getActivity(cls);
    }
}
