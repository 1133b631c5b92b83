package jiguang.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import jiguang.chat.application.JGApplication;

/**
 * 应用配置：the server addresses and the state that goes with the signed-in user and the chosen
 * region.
 * <p>
 * The fixed addresses are defaults; each can be changed by a Java system property, read on every
 * call: lemon.server.primary, lemon.server.secondary, lemon.zone.url, lemon.amap.url and
 * lemon.agreement.url. The rest is kept in the SharedPreferences "app_config" (in memory while
 * the application has not started).
 */
public class AppConfig {

    private static final String DEFAULT_PRIMARY_URL = "http://service-host.example/";
    private static final String DEFAULT_SECONDARY_URL = "http://edu-zone.example/zone/";
    private static final String DEFAULT_ZONE_LIST_URL = "http://203.0.113.10:8080/zonecenter/getAll";
    private static final String DEFAULT_AMAP_WEB_URL = "https://restapi.amap.com/";
    private static final String DEFAULT_AGREEMENT_URL = "http://www.app-host.example/registerAgreement.html";

    private static final String PREFS_NAME = "app_config";
    private static final String KEY_BASE_URL = "base_url";
    private static final String KEY_APP_BASE_URL = "app_base_url";
    private static final String KEY_DOMAIN_NAME = "domain_name";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_AVATAR_PATH = "avatar_path";
    private static final String KEY_CACHED_USER_NAME = "cached_user_name";
    private static final String KEY_CACHED_PASSWORD = "cached_password";
    private static final String KEY_CACHED_USER_ID = "cached_user_id";

    private static final Map<String, String> memory = new HashMap<>();

    /**
     * The server the app's requests go to, ending in "/": the base url of the chosen region, or,
     * while none is chosen, lemon.server.primary or the default.
     */
    public static String getPrimaryServerUrl() {
        String baseUrl = getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = System.getProperty("lemon.server.primary", DEFAULT_PRIMARY_URL);
        }
        return withSlash(baseUrl);
    }

    public static String getSecondaryServerUrl() {
        return withSlash(System.getProperty("lemon.server.secondary", DEFAULT_SECONDARY_URL));
    }

    /**
     * 地区列表地址
     */
    public static String getZoneListUrl() {
        return System.getProperty("lemon.zone.url", DEFAULT_ZONE_LIST_URL);
    }

    /**
     * 高德 web service base url, ending in "/".
     */
    public static String getAmapWebUrl() {
        return withSlash(System.getProperty("lemon.amap.url", DEFAULT_AMAP_WEB_URL));
    }

    /**
     * 注册协议页面
     */
    public static String getAgreementUrl() {
        return System.getProperty("lemon.agreement.url", DEFAULT_AGREEMENT_URL);
    }

    /**
     * The chosen region's server ("" while none is chosen).
     */
    public static String getBaseUrl() {
        return get(KEY_BASE_URL);
    }

    public static void setBaseUrl(String baseUrl) {
        put(KEY_BASE_URL, baseUrl);
    }

    /**
     * The chosen region's web app server ("" while none is chosen).
     */
    public static String getAppBaseUrl() {
        return get(KEY_APP_BASE_URL);
    }

    public static void setAppBaseUrl(String appBaseUrl) {
        put(KEY_APP_BASE_URL, appBaseUrl);
    }

    /**
     * The chosen region's name ("" while none is chosen).
     */
    public static String getDomainName() {
        return get(KEY_DOMAIN_NAME);
    }

    public static void setDomainName(String domainName) {
        put(KEY_DOMAIN_NAME, domainName);
    }

    /**
     * IM user name and avatar of the last signed-in user.
     */
    public static void setUserName(String userName) {
        put(KEY_USER_NAME, userName);
    }

    public static void setAvatarPath(String avatarPath) {
        put(KEY_AVATAR_PATH, avatarPath);
    }

    public static void setCachedUserName(String userName) {
        put(KEY_CACHED_USER_NAME, userName);
    }

    public static void setCachedPassword(String password) {
        put(KEY_CACHED_PASSWORD, password);
    }

    public static void setCachedUserId(String userId) {
        put(KEY_CACHED_USER_ID, userId);
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    private static SharedPreferences prefs() {
        Context context = JGApplication.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        SharedPreferences prefs = prefs();
        String value = prefs != null ? prefs.getString(key, null) : memory.get(key);
        return value == null ? "" : value;
    }

    private static void put(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        } else {
            memory.put(key, value);
        }
    }
}
