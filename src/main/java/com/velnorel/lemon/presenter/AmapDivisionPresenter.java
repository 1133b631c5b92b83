/*
 * Queries administrative divisions for the current keywords and subdistrict depth through the
 * "amap_for_region_info" ApiClient endpoint. queryDivision runs the request on the io scheduler
 * and delivers the bean on the Android main thread, where it goes to the DivisionCallback. Errors
 * get the DefaultFilterSubscriber handling and are then only logged. Every query's subscription is
 * kept in one CompositeSubscription so that release() cancels them together. The setters must run
 * before queryDivision, because the parameters are read when the map is built.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;
import android.util.Log;

import com.velnorel.lemon.bean.AmapAdministrativeDivisionBean;
import com.velnorel.lemon.network.DefaultFilterSubscriber;
import com.velnorel.lemon.network.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Describe:使用高德地图查询行政区划
 */

public class AmapDivisionPresenter {
    /**
     * Holds the subscription of every queryDivision call. Once release() has unsubscribed it,
     * RxJava 1 unsubscribes anything added later at once, so this presenter cannot query again
     * after release.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private DivisionCallback callback;
    private String keywords;
    /**
     * Sent as a decimal string, so 2 becomes "2". If it is never set, it goes out as "0".
     */
    private int subdistrict;
    private String logTag = getClass().getSimpleName();
    private Context context;

    public AmapDivisionPresenter(Context context) {
        this.context = context;
    }

    public void queryDivision() {
        Map<String, String> params = new HashMap<>();
        params.put("keywords", keywords);
        params.put("subdistrict", subdistrict + "");
        params.put("key", "YOUR_AMAP_API_KEY");
        params.put("output", "json");
        subscriptions.add(ApiClient.withBaseUrl("amap_for_region_info").getDistricts(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultFilterSubscriber<AmapAdministrativeDivisionBean>() {
                    @Override
                    public void onNext(AmapAdministrativeDivisionBean amapAdministrativeDivisionBean) {
                        // There is no null check on callback, so setCallback must be called before
                        // a reply can arrive.
                        callback.onDivisionLoaded(amapAdministrativeDivisionBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's error handling runs first, then the message is
                        // logged under the class's simple name.
                        super.onError(e);
                        Log.e(logTag, "onError: " + e.getMessage());
                    }
                }));
    }

    public void setSubdistrict(int subdistrict) {
        this.subdistrict = subdistrict;
    }

    public void setCallback(DivisionCallback callback) {
        this.callback = callback;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void release() {
        subscriptions.unsubscribe();
    }

    public interface DivisionCallback {
        void onDivisionLoaded(AmapAdministrativeDivisionBean amapAdministrativeDivisionBean);
    }
}
