package com.velnorel.lemon.bean;

/**
 * A person the user chatted with recently (phone/getinitRecentChatPeople).
 */
public class CommonContactBean {
    public boolean sign;
    public String msg;
    public String userId;
    public String userName;
    public String header;
    public String type;
}
