/*
 * Pairs a user id with a password, on top of BasicInfoBean.
 */
package com.velnorel.lemon.bean;

public class PasswordBean extends BasicInfoBean {
    private String password;
    private String userId;

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns this so setters can be chained, as in setUserId(id).setPassword(pw).
     */
    public PasswordBean setPassword(String password) {
        this.password = password;
        return this;
    }

    public PasswordBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
