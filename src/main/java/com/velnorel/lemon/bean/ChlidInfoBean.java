/*
 * Response holding msg and sign and a data list in which each entry pairs a studentName with a
 * studentUserId, filled by Gson through the @SerializedName keys.
 */
package com.velnorel.lemon.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChlidInfoBean {

    @SerializedName("msg")
    public String msg;
    @SerializedName("sign")
    public boolean sign;
    @SerializedName("data")
    public List<DataBean> data;

    public class DataBean {

        @SerializedName("studentName")
        public String studentName;
        @SerializedName("studentUserId")
        public String studentUserId;
    }
}
