package com.velnorel.lemon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.velnorel.lemon.R;

/**
 * Base for a fragment with a map. The layout's map_view lives and dies with the fragment, aMap is
 * ready by init(), and request() runs each time the fragment comes to the front.
 */
public abstract class LocationFragmentBase extends FragmentBase {
    protected AMap aMap;
    private TextureMapView mapView;

    abstract void setCameraPosition(CameraPosition position);

    abstract CameraPosition getCameraPosition();

    abstract LatLng getTarget();

    /**
     * Loads what the screen shows from the server.
     */
    abstract void request();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (mapView == null) {
            mapView = (TextureMapView) root.findViewById(R.id.map_view);
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        request();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}
