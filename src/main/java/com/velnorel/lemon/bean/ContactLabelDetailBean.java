/*
 * Carries a label's member rows as a server reply; name and avatar are exposed only through
 * getters, and extraItemFlag is the one field with a setter, so rows made on the phone can be
 * marked as tiles.
 */
package com.velnorel.lemon.bean;

import java.util.List;

/**
 * The members of a contact label; extraItemFlag marks the grid's add (5) and delete (6) tiles.
 */
public class ContactLabelDetailBean extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean {
        private String userName;
        private String header;
        public String type;
        /**
         * Zero, the int default, until the reply or setExtraItemFlag gives it a value.
         */
        private int extraItemFlag;

        public String getUserName() {
            return userName;
        }

        public String getHeader() {
            return header;
        }

        public int getExtraItemFlag() {
            return extraItemFlag;
        }

        public void setExtraItemFlag(int extraItemFlag) {
            this.extraItemFlag = extraItemFlag;
        }
    }
}
