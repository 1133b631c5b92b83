// Stand-in for the Amap location SDK (com.amap.api.location), which no registry serves and whose
// fix comes from a device: the location comes from a setting, the Java system properties
// lemon.location.province, .city, .district, .lat, .lng and .poi (the place's name), read when a
// location is taken (a test or the start sets them). With none set there is no location: the
// listener gets one whose error code says so. Locations reach the listeners on the main thread
// after startLocation, once or every interval as the option asks, until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final String PREFIX = "lemon.location.";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastKnownLocation;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = readLocation();
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                lastKnownLocation = location;
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                mainHandler.postDelayed(this, option.getInterval());
            }
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        mainHandler.removeCallbacks(locate);
        started = true;
        mainHandler.post(locate);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    /** The last location delivered, or null. */
    public AMapLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private static AMapLocation readLocation() {
        AMapLocation location = new AMapLocation("lbs");
        String province = System.getProperty(PREFIX + "province");
        String city = System.getProperty(PREFIX + "city");
        String district = System.getProperty(PREFIX + "district");
        String lat = System.getProperty(PREFIX + "lat");
        String lng = System.getProperty(PREFIX + "lng");
        if (province == null && city == null && district == null && lat == null && lng == null) {
            location.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION;
            location.errorInfo = "no location: lemon.location.* is not set";
            return location;
        }
        location.province = province == null ? "" : province;
        location.city = city == null ? "" : city;
        location.district = district == null ? "" : district;
        location.address = location.province + location.city + location.district;
        location.poiName = System.getProperty(PREFIX + "poi", "");
        location.setLatitude(lat == null ? 0 : Double.parseDouble(lat));
        location.setLongitude(lng == null ? 0 : Double.parseDouble(lng));
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
