package com.velnorel.lemon.bean;

/**
 * Event: the group's banner picture was set (path is local when isLocalPath).
 */
public class UpdateGroupHeader {
    public String id;
    public String path;
    public boolean isLocalPath;
}
