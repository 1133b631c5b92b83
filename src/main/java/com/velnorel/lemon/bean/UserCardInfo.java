/*
 * Holds another user's card as the reply gives it: eight text fields, each read and written
 * through a plain getter and setter with no checks, so any field the reply leaves out stays null.
 */
package com.velnorel.lemon.bean;

/**
 * Reply of phone/personCardInfo: another user's card. status "2" means already a friend.
 */
public class UserCardInfo {

    private String realName;
    private String header;
    private String identity;
    private String orgName;
    private String deptName;
    private String description;
    private String mobile;
    /**
     * Kept as text, so the already-friend case is the string "2" and must be compared with equals,
     * not as a number.
     */
    private String status;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns null when the reply carried no status, and null never equals "2", so that case never
     * reads as a friend.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
