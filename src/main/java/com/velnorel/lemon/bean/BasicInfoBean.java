package com.velnorel.lemon.bean;

/**
 * Plain sign/msg reply of the phone/* calls that carry no payload.
 */
public class BasicInfoBean {

    private boolean sign;
    private String msg;

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
