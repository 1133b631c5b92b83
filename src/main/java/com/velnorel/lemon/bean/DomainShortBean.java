package com.velnorel.lemon.bean;

import com.velnorel.lemon.util.DbHelper;
import com.lidroid.xutils.exception.DbException;

/**
 * The region a user logged in from, kept in the local database under the user's id, so that
 * switching back to that user (or picking the account again) restores its server addresses.
 */
public class DomainShortBean {

    /**
     * The user's id; the row key, so saving again for the same user replaces the row.
     */
    private String id;
    private String domainName;
    private String baseUrl;
    private String appBaseUrl;

    public DomainShortBean() {
    }

    public DomainShortBean(String userId, String domainName, String baseUrl, String appBaseUrl) {
        this.id = userId;
        this.domainName = domainName;
        this.baseUrl = baseUrl;
        this.appBaseUrl = appBaseUrl;
    }

    /**
     * The stored region of this user, or null when none is stored or the database can't be read.
     */
    public static DomainShortBean getDomainShortBeanByUserId(String userId) {
        try {
            return DbHelper.getDbUtils().findById(DomainShortBean.class, userId);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getDomainName() {
        return domainName;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAppBaseUrl() {
        return appBaseUrl;
    }
}
