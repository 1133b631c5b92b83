/*
 * Gson fills these public fields from a JSON object by the keys in @SerializedName, so REAL_NAME
 * lands in REALNAME and SCHOOL_NAME in SCHOOLNAME, while lowercase msg and sign share the same
 * object.
 */
package com.velnorel.lemon.bean;

import com.google.gson.annotations.SerializedName;

public class AdministratorInfoBean {

    @SerializedName("HEADER")
    public String HEADER;
    @SerializedName("ID")
    public String ID;
    @SerializedName("REAL_NAME")
    public String REALNAME;
    @SerializedName("SCHOOL_NAME")
    public String SCHOOLNAME;
    @SerializedName("STATUS")
    public String STATUS;
    @SerializedName("TYPE")
    public String TYPE;
    @SerializedName("msg")
    public String msg;
    @SerializedName("sign")
    public boolean sign;

}
