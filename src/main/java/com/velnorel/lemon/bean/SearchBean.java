/*
 * A flattened user search result: department name, friend flag, avatar header, real name, role
 * list, user id and a public type string. It is Serializable so it can be handed around whole.
 */
package com.velnorel.lemon.bean;

import java.io.Serializable;

public class SearchBean implements Serializable{

    private String deptName;
    /**
     * Stays at 0 unless set, and SearchUsersResult.getSearchBean does not set it.
     */
    private int friFlag;
    private String header;
    private String realName;
    /**
     * roleList is a single string, not a list, and getSearchBean leaves it null.
     */
    private String roleList;
    private String userId;
    /**
     * A public field, set directly by SearchUsersResult.getSearchBean and not printed by toString.
     */
    public  String   type;

    public String getDeptName() {
        return deptName;
    }

    public int getFriFlag() {
        return friFlag;
    }

    public String getHeader() {
        return header;
    }

    public String getRealName() {
        return realName;
    }

    public String getRoleList() {
        return roleList;
    }

    public String getUserId() {
        return userId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setFriFlag(int friFlag) {
        this.friFlag = friFlag;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRoleList(String roleList) {
        this.roleList = roleList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Leaves out type and prints the other six fields.
     */
    @Override
    public String toString() {
        return "SearchBean{" +
                "deptName='" + deptName + '\'' +
                ", friFlag=" + friFlag +
                ", header='" + header + '\'' +
                ", realName='" + realName + '\'' +
                ", roleList='" + roleList + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
