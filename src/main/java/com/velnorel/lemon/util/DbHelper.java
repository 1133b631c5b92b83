package com.velnorel.lemon.util;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.velnorel.lemon.bean.DomainShortBean;
import com.velnorel.lemon.bean.UserInfoBean;

import jiguang.chat.utils.AppConfig;

/**
 * Holds the app's local database (users, contacts, the region of each user). init runs once when
 * the application starts.
 */
public class DbHelper {

    private static final String DB_NAME = "lemon.db";
    private static DbUtils dbUtils;

    public static void init(Context context) {
        dbUtils = DbUtils.create(context.getApplicationContext(), DB_NAME);
    }

    public static DbUtils getDbUtils() {
        return dbUtils;
    }

    /**
     * 保存域名，以用户 id 为键（登录页已把所选地区存入 AppConfig）
     */
    public static void saveDomain(UserInfoBean userInfoBean) throws DbException {
        if (!TextUtils.isEmpty(userInfoBean.getUserId())) {
            DomainShortBean domainShortBean = new DomainShortBean(userInfoBean.getUserId(),
                    AppConfig.getDomainName(), AppConfig.getBaseUrl(), AppConfig.getAppBaseUrl());
            dbUtils.saveOrUpdate(domainShortBean);
        }
    }
}
