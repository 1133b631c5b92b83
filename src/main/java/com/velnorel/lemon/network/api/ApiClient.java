package com.velnorel.lemon.network.api;

import com.velnorel.lemon.bean.AmapAdministrativeDivisionBean;
import com.velnorel.lemon.bean.GetChildByGudbean;

import java.util.Map;

import rx.Observable;

/**
 * Holder-idiom singleton. service is created with the baseUrl set by the first withBaseUrl
 * call, and created again whenever a later call passes a different baseUrl.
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
        // A later call with a different baseUrl creates the service again for that URL.
        if (service != null && baseUrl != null && !baseUrl.equals(ApiClient.baseUrl)) {
            service = ApiService.ServiceFactory.create(baseUrl);
        }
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
