package com.velnorel.lemon.bean;

/**
 * The number of friend requests waiting for the user's answer (phone/getapplyNum).
 */
public class NewFriendCountBean {
    private boolean sign;
    private String msg;
    private int data;

    public boolean isSign() {
        return sign;
    }

    public int getData() {
        return data;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public void setData(int data) {
        this.data = data;
    }
}
