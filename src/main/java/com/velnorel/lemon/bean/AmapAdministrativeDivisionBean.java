/*
 * Parsed district response: status and info strings plus a districts tree in which each
 * DistrictsBean carries an adcode and its own child list.
 */
package com.velnorel.lemon.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AmapAdministrativeDivisionBean {

    @SerializedName("status")
    public String status;
    @SerializedName("info")
    public String info;
    @SerializedName("districts")
    public List<DistrictsBean> districts;

    public class DistrictsBean {

        @SerializedName("adcode")
        public String adcode;
        public List<DistrictsBean> districts;

        /**
         * Prints only adcode, not the child districts.
         */
        @Override
        public String toString() {
            return "DistrictsBean{" +
                    "adcode='" + adcode + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "AmapAdministrativeDivisionBean{" +
                "status='" + status + '\'' +
                ", info='" + info + '\'' +
                ", districts=" + districts +
                '}';
    }
}
