/*
 * Gson-mapped check-in response: the user's name and type, whether and when they have checked in
 * and how many times, the server time, the org name, and the sign and msg fields.
 */
package com.velnorel.lemon.bean;

import com.google.gson.annotations.SerializedName;

public class SignBean {

    @SerializedName("userName")
    public String userName;

    @SerializedName("userType")
    public String userType;

    @SerializedName("hasCheckIn")
    public boolean hasCheckIn;

    @SerializedName("sign")
    public boolean sign;

    @SerializedName("msg")
    public String msg;

    @SerializedName("serverTime")
    public String serverTime;

    @SerializedName("hasCheckInTime")
    public String hasCheckInTime;

    @SerializedName("hasCheckInCount")
    public int hasCheckInCount;

    @SerializedName("orgName")
    public String orgName;


}
