package com.velnorel.lemon.bean;

/**
 * Reply of phone/getChildByGud: the login name of the guardian's child.
 */
public class GetChildByGudbean {

    public boolean sign;
    public String msg;
    public String loginName;
}
