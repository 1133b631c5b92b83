/*
 * Holds server URLs built from ServerUrls.getPrimaryUrl() and joins query parameters onto request
 * paths; the static fields are computed once, when the class loads.
 */
package com.velnorel.lemon.appconstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jiguang.chat.api.ServerUrls;

public class ApiUrls {
    public static String baseUrl = ServerUrls.getPrimaryUrl() + "/";
    public static String helpCenterUrl = ServerUrls.getPrimaryUrl() + "/helpCenter";
    public static String dataReportUrl = ServerUrls.getPrimaryUrl() + "/dataReport?userId=";

    /**
     * Prefixes url with the primary server, adds "?" unless present, then appends key=value pairs
     * joined by "&" in map order, unencoded: "/a" with {x=1, y=2} gives primary + "/a?x=1&y=2". An
     * empty map leaves a trailing "?", and a null map returns the prefixed path.
     */
    public static String appendParams(String url, Map params) {
        url = ServerUrls.getPrimaryUrl() + url;
        if (url == null || params == null) {
            return url;
        }
        if (!url.endsWith("?")) {
            url = url + "?";
        }
        List<String> keys = new ArrayList<String>(params.keySet());
        List<String> values = new ArrayList<String>(params.values());

        int length = params.size();
        for (int i = 0; i < length; i++) {
            if (i < length - 1) {
                url = url + keys.get(i) + "=" + values.get(i) + "&";
            } else {
                url = url + keys.get(i) + "=" + values.get(i);
            }
        }
        return url;
    }

}
