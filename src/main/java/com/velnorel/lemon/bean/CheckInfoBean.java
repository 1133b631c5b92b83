/*
 * Three-level response: a top object with checkInCount, names, header and the msg/sign pair, a
 * datas list of DataBean records, and inside each record a res list of ImageRes entries. Every
 * @SerializedName key equals its field name.
 */
package com.velnorel.lemon.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckInfoBean {

    /**
     * An int, so a missing key leaves 0.
     */
    @SerializedName("checkInCount")
    public int checkInCount;
    @SerializedName("orgName")
    public String orgName;
    @SerializedName("userName")
    public String userName;
    @SerializedName("header")
    public String header;
    @SerializedName("msg")
    public String msg;
    @SerializedName("sign")
    public boolean sign;
    @SerializedName("datas")
    public List<DataBean> datas;


    public class DataBean {

        @SerializedName("checkinremark")
        public String checkinremark;
        @SerializedName("checkinpoint")
        public String checkinpoint;
        @SerializedName("checkinpointdesc")
        public String checkinpointdesc;
        @SerializedName("id")
        public String id;
        /**
         * checkinx and checkiny arrive as strings, so callers parse them before any numeric use.
         */
        @SerializedName("checkinx")
        public String checkinx;
        @SerializedName("userid")
        public String userid;
        @SerializedName("checkiny")
        public String checkiny;
        @SerializedName("checkintime")
        public String checkintime;
        /**
         * Images for this record; null when the key is absent.
         */
        @SerializedName("res")
        public List<ImageRes> res;

        public class ImageRes {

            @SerializedName("state")
            public String state;
            @SerializedName("suburl")
            public String suburl;
            @SerializedName("pubtime")
            public String pubtime;
            @SerializedName("id")
            public String id;
            @SerializedName("checkinid")
            public String checkinid;
        }


    }
}
