package com.velnorel.lemon.bean;

/**
 * The extra data of a custom push message (the JPush EXTRA json). msgType tells its kind: 0 a
 * web app message (baseUrl, clientName, clientMsgId), 1 a new friend request, 2 a group notice
 * and 3 a management centre notice (clientMsgId is the notice, classGroupId its group and
 * jGroupId that group's IM group). createTime is when it was made.
 */
public class PushExtraBean {
    private int msgType;
    private String baseUrl;
    private String clientName;
    private String clientMsgId;
    private String classGroupId;
    private long jGroupId;
    private String createTime;

    public int getMsgType() {
        return msgType;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public String getClassGroupId() {
        return classGroupId;
    }

    public long getjGroupId() {
        return jGroupId;
    }

    public String getCreateTime() {
        return createTime;
    }
}
