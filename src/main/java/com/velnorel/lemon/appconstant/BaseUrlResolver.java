/*
 * Returns the map web address for amap_for_region_info and the primary server address for normal
 * or any other key; a null key throws NullPointerException in the switch.
 */
package com.velnorel.lemon.appconstant;

import jiguang.chat.api.ServerUrls;
import jiguang.chat.utils.AppConfig;

public class BaseUrlResolver {
    public static String resolveBaseUrl(String key) {
        switch (key) {
            case "normal":
                return ServerUrls.getPrimaryUrl();
            case "amap_for_region_info":
                return AppConfig.getAmapWebUrl();
            default:
                break;
        }
        return ServerUrls.getPrimaryUrl();
    }
}
