/*
 * Gathers registration identity data for Gson. It holds school, unit and region, the account's
 * login name, real name, sex, password and mobile, and, for linking a student, that student's
 * login name, password, id and the relation to them.
 */
package com.velnorel.lemon.bean;

import com.google.gson.annotations.SerializedName;

public class RegisterIndentifyInfoBean {

    /**
     * Each SerializedName gives the JSON key explicitly, so renaming a Java field leaves the wire
     * key unchanged.
     */
    @SerializedName("schoolId")
    public String schoolId;
    @SerializedName("unitId")
    public String unitId;
    @SerializedName("loginName")
    public String loginName;
    @SerializedName("realName")
    public String realName;
    @SerializedName("sex")
    public String sex;
    @SerializedName("password")
    public String password;
    @SerializedName("mobile")
    public String mobile;

    /**
     * The student fields travel in the same object as the account's own fields.
     */
    @SerializedName("studentLoginName")
    public String studentLoginName;

    @SerializedName("studentPassword")
    public String studentPassword;

    @SerializedName("studentId")
    public String studentId;

    @SerializedName("relation")
    public String relation;

    @SerializedName("schoolName")
    public String schoolName;

    @SerializedName("regionCode")
    public String regionCode;

    /**
     * Prints all thirteen fields as they are, both password fields included.
     */
    @Override
    public String toString() {
        return "RegisterIndentifyInfoBean{" +
                "schoolId='" + schoolId + '\'' +
                ", unitId='" + unitId + '\'' +
                ", loginName='" + loginName + '\'' +
                ", realName='" + realName + '\'' +
                ", sex='" + sex + '\'' +
                ", password='" + password + '\'' +
                ", mobile='" + mobile + '\'' +
                ", studentLoginName='" + studentLoginName + '\'' +
                ", studentPassword='" + studentPassword + '\'' +
                ", studentId='" + studentId + '\'' +
                ", relation='" + relation + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", regionCode='" + regionCode + '\'' +
                '}';
    }
}
