package com.velnorel.lemon.bean;

/**
 * Reply of phone/getLoginToken: the single sign-on token handed to web apps.
 */
public class LoginTokenBean {

    private boolean sign;
    private String token;

    public boolean getSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
