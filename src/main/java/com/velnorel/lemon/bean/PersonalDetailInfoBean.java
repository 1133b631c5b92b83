/*
 * Holds one person's profile details: organisation and department ids and names, name, avatar
 * header, sex, role, mobile, description and a personal-space background image. It is Serializable
 * so an instance can be passed as a whole. Apart from the two public fields, everything is reached
 * through plain getters and setters that store and return values unchanged.
 */
package com.velnorel.lemon.bean;

import java.io.Serializable;

public class PersonalDetailInfoBean implements Serializable {

    /**
     * orgName and userId are public fields with no accessors, so callers read and write them
     * directly, while every other field goes through a getter and setter pair.
     */
    public String orgName;
    public String userId;
    /**
     * deptId and orgId pair with deptName and orgName, and the ids are kept as strings, not
     * numbers.
     */
    private String deptId;
    private String orgId;
    private String userName;
    private String header;
    private String sex;
    private String deptName;
    private String roleName;
    private String mobile;
    private String description;
    private String personSpaceBackImg;


    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDescription() {
        return description;
    }

    public String getHeader() {
        return header;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getPersonSpaceBackImg() {
        return personSpaceBackImg;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getSex() {
        return sex;
    }

    public String getUserName() {
        return userName;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setPersonSpaceBackImg(String personSpaceBackImg) {
        this.personSpaceBackImg = personSpaceBackImg;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
