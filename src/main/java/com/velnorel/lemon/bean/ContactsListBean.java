/*
 * Holds one search hit's identity, avatar, organisation and description as plain get/set pairs
 * with no checks or defaults. Each value is whatever the reply or a caller last set, and null when
 * absent.
 */
package com.velnorel.lemon.bean;

/**
 * One user found by phone/searchByNo.
 */
public class ContactsListBean {

    private String id;
    private String realName;
    /**
     * Kept exactly as the server sends it; nothing here builds an address from it.
     */
    private String header;
    private String orgName;
    private String deptName;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
}
