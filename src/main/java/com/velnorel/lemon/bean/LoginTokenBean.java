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

    /** The reply's detail: its message tells why no token was given. */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
