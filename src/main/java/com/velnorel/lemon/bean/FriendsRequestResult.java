package com.velnorel.lemon.bean;

import java.util.List;

/**
 * Friend requests sent to the user (phone/showApplyList), newest first.
 */
public class FriendsRequestResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One request. friAppUserId identifies it for phone/doFriendApply; friAppUserStatus is "0"
     * pending, "1" agreed, "2" refused; applyTime is "yyyy-MM-dd HH:mm:ss"; friAppType is the
     * applicant's role. dateFlag is set on the phone for the group headings.
     */
    public static class DataBean {
        private String friAppUserId;
        private String friAppUserRealName;
        private String friAppZPZHeader;
        private String friAppUserStatus;
        private String applyTime;
        public String friAppType;
        private transient int dateFlag;

        public String getFriAppUserId() {
            return friAppUserId;
        }

        public void setFriAppUserId(String friAppUserId) {
            this.friAppUserId = friAppUserId;
        }

        public String getFriAppUserRealName() {
            return friAppUserRealName;
        }

        public void setFriAppUserRealName(String friAppUserRealName) {
            this.friAppUserRealName = friAppUserRealName;
        }

        public String getFriAppZPZHeader() {
            return friAppZPZHeader;
        }

        public void setFriAppZPZHeader(String friAppZPZHeader) {
            this.friAppZPZHeader = friAppZPZHeader;
        }

        public String getFriAppUserStatus() {
            return friAppUserStatus;
        }

        public void setFriAppUserStatus(String friAppUserStatus) {
            this.friAppUserStatus = friAppUserStatus;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public int getDateFlag() {
            return dateFlag;
        }

        public void setDateFlag(int dateFlag) {
            this.dateFlag = dateFlag;
        }
    }
}
