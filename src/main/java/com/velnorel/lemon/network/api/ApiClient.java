package com.velnorel.lemon.network.api;

import com.velnorel.lemon.bean.AmapAdministrativeDivisionBean;
import com.velnorel.lemon.bean.GetChildByGudbean;

import java.util.Map;

import rx.Observable;

/**
 * Holder-idiom singleton. service is created once, with the baseUrl set by the first withBaseUrl
 * call.
 */
public class ApiClient<T> {
    private static ApiService service;
    private static String baseUrl;

    private ApiClient() {
        service = ApiService.ServiceFactory.create(baseUrl);
    }

    private static class InstanceHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient withBaseUrl(String baseUrl) {
        // Later calls still overwrite baseUrl, but the existing service keeps its first URL.
        ApiClient.baseUrl = baseUrl;
        return InstanceHolder.INSTANCE;
    }

    public Observable<AmapAdministrativeDivisionBean> getDistricts(Map<String, String> params) {
        return service.getDistricts(params);
    }

    public Observable<GetChildByGudbean> getChildByGud(String userId) {
        return service.getChildByGud(userId);
    }

}
