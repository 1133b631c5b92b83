// Stand-in for the Amap POI search (com.amap.api.services.poisearch), a web service that can't be
// had: a small working replacement that searches the places of a data file (pois.txt beside this
// file, or the file named by the Java system property lemon.poi.data; one place a line: id, lat,
// lng, name, address, tab-separated). A place matches when its name or address holds the keyword
// and, with a bound, lies within the bound's radius (sorted nearest first when the bound asks);
// the matches are paged as the query asks (pages counted from 1). Results reach the listener on
// the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public static final String DATA_PROPERTY = "lemon.poi.data";
    private static final String DEFAULT_DATA = "stubs/com/amap/api/services/poisearch/pois.txt";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Searches on a worker thread; the listener hears the page (or the failure) on the main thread. */
    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        new Thread(() -> {
            PoiResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                result = search(q, b);
            } catch (IOException e) {
                code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
            }
            final PoiResult r = result;
            final int c = code;
            mainHandler.post(() -> {
                if (listener != null) listener.onPoiSearched(r, c);
            });
        }, "poi-search").start();
    }

    private static PoiResult search(Query q, final SearchBound b) throws IOException {
        List<PoiItem> matches = new ArrayList<>();
        final List<Double> distances = new ArrayList<>();
        String keyword = q.query == null ? "" : q.query.trim();
        for (String line : Files.readAllLines(Paths.get(System.getProperty(DATA_PROPERTY, DEFAULT_DATA)), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length < 5 || line.startsWith("#")) continue;
            if (!f[3].contains(keyword) && !f[4].contains(keyword)) continue;
            LatLonPoint point = new LatLonPoint(Double.parseDouble(f[1]), Double.parseDouble(f[2]));
            double distance = b == null ? 0 : distance(b.center, point);
            if (b != null && distance > b.radius) continue;
            matches.add(new PoiItem(f[0], point, f[3], f[4]));
            distances.add(distance);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < matches.size(); i++) order.add(i);
        if (b != null && b.distanceSort) {
            Collections.sort(order, Comparator.comparingDouble(distances::get));
        }
        int size = q.pageSize > 0 ? q.pageSize : 20;
        int from = (Math.max(q.pageNum, 1) - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < Math.min(from + size, order.size()); i++) {
            page.add(matches.get(order.get(i)));
        }
        return new PoiResult(q, page);
    }

    /** Metres between two points (haversine). */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to look for: a keyword, a type and a city (type and city are not used), and the page. */
    public static class Query {
        private final String query;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean requireSubPois;

        public Query(String query, String ctgr, String city) {
            this.query = query;
        }

        public void setPageSize(int size) {
            this.pageSize = size;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void requireSubPois(boolean require) {
            this.requireSubPois = require;
        }
    }

    /** A circle around a point (radius in metres); places are sorted nearest first when asked. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }
}
