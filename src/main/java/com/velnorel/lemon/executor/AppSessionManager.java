package com.velnorel.lemon.executor;

import android.app.Activity;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device once for the screens that need it (the login screens use it to preselect the
 * login region). A screen attaches, adds itself as a listener and starts the location; every
 * listener hears the result. release() stops it and forgets the listeners.
 */
public class AppSessionManager implements AMapLocationListener {

    private static AppSessionManager instance;

    private final List<SmsCodeListener> listeners = new ArrayList<>();
    private Context context;
    private AMapLocationClient locationClient;

    public static synchronized AppSessionManager getInstance() {
        if (instance == null) {
            instance = new AppSessionManager();
        }
        return instance;
    }

    public void attach(Activity activity) {
        if (activity != null) {
            context = activity.getApplicationContext();
        }
    }

    public void addListener(SmsCodeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Asks for one location; needs attach() first.
     */
    public void startLocation() {
        if (context == null) {
            return;
        }
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            // One fix (or one failure) with its address is all the screens need.
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
        }
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }
        for (SmsCodeListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(aMapLocation);
        }
    }

    public void release() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        listeners.clear();
        context = null;
    }

    public interface SmsCodeListener {
        void onLocationChanged(AMapLocation aMapLocation);
    }
}
