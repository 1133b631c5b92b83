/*
 * Both getters ask AppConfig on every call, so the base URLs they return follow whatever AppConfig
 * holds at that moment.
 */
package jiguang.chat.api;

import jiguang.chat.utils.AppConfig;

// Base server URLs.
public class ServerUrls {
    private static String zoneUrl = "http://edu-zone.example/zone/";
    private static String hostUrl = "http://service-host.example";

    public static String getPrimaryUrl(){
        return AppConfig.getPrimaryServerUrl();
    }
    public static String getSecondaryUrl(){
        return AppConfig.getSecondaryServerUrl();
    }
}
