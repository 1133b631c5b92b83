package com.velnorel.lemon.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.velnorel.lemon.appconstant.MyApplication;
import com.velnorel.lemon.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's small persistent settings: the current user and lists such as the accounts used on
 * this device ("account"). Values are kept as JSON in the application's SharedPreferences.
 */
public class SpHelper {

    private static final String PREFS_NAME = "lemon_sp";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_LOGIN_HEAD = "login_head";

    private static SpHelper instance;

    private final Gson gson = new Gson();
    private UserInfoBean userInfo;
    private boolean userInfoLoaded;

    public static synchronized SpHelper getInstance() {
        if (instance == null) {
            instance = new SpHelper();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The logged-in user, or null when nobody has logged in. The same object is returned until
     * setUserInfo replaces it.
     */
    public synchronized UserInfoBean getUserInfo() {
        if (!userInfoLoaded) {
            userInfo = fromJson(prefs().getString(KEY_USER_INFO, null), UserInfoBean.class);
            userInfoLoaded = true;
        }
        return userInfo;
    }

    /**
     * Makes this user the current one; null logs the user out.
     */
    public synchronized void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
        userInfoLoaded = true;
        if (userInfo == null) {
            prefs().edit().remove(KEY_USER_INFO).apply();
        } else {
            prefs().edit().putString(KEY_USER_INFO, gson.toJson(userInfo)).apply();
        }
    }

    /**
     * Sets the current user's password as typed (kept to register further roles with it).
     */
    public synchronized void setPsd(String password) {
        UserInfoBean user = getUserInfo();
        if (user != null) {
            user.uncryptedPsd = password;
            setUserInfo(user);
        }
    }

    public void setLoginHead(boolean loginHead) {
        prefs().edit().putBoolean(KEY_LOGIN_HEAD, loginHead).apply();
    }

    /**
     * Friend requests not yet answered, as counted for the badge.
     */
    public int getPutNotAddedNum() {
        return prefs().getInt("not_added_num", 0);
    }

    public void setPutNotAddedNum(int num) {
        prefs().edit().putInt("not_added_num", num).apply();
    }

    /**
     * Unread single chat messages, as counted for the badge.
     */
    public int getSingleChatUnreadCount() {
        return prefs().getInt("single_chat_unread", 0);
    }

    public void setSingleChatUnreadCount(int count) {
        prefs().edit().putInt("single_chat_unread", count).apply();
    }

    /**
     * The list stored under key, as a new modifiable list; empty when nothing is stored.
     */
    public <T> List<T> getList(String key, Class<T> type) {
        List<T> list = fromJson(prefs().getString(key, null),
                TypeToken.getParameterized(ArrayList.class, type).getType());
        return list != null ? list : new ArrayList<T>();
    }

    public void putList(String key, List<?> list) {
        if (list == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, gson.toJson(list)).apply();
        }
    }

    /**
     * Contact rows stored under key (e.g. the contacts picked, "total_selected_contacts_onetime").
     */
    public void saveCommonContacts(String key, List<jiguang.chat.entity.CommonContactDataBean.DataBean> list) {
        putList(key, list);
    }

    /**
     * The contact rows stored under key, as a new modifiable list; empty when none are stored.
     */
    public List<jiguang.chat.entity.CommonContactDataBean.DataBean> loadCommonContacts(String key) {
        return getList(key, jiguang.chat.entity.CommonContactDataBean.DataBean.class);
    }

    /**
     * The profile last fetched for the current user (its userId field says whose), or null.
     */
    public com.velnorel.lemon.bean.PersonalDetailInfoBean getPersonalDetailInfo() {
        return fromJson(prefs().getString("personal_detail_info", null), com.velnorel.lemon.bean.PersonalDetailInfoBean.class);
    }

    public void setPersonalDetailInfo(com.velnorel.lemon.bean.PersonalDetailInfoBean bean) {
        prefs().edit().putString("personal_detail_info", gson.toJson(bean)).apply();
    }

    /**
     * Keeps a text value under key (e.g. the current user's "orgId").
     */
    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private <T> T fromJson(String json, java.lang.reflect.Type type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
