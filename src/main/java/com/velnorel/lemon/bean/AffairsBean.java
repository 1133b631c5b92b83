/*
 * Holds a count of waiting items, a sign flag and a list of ClientMsgsBean messages, all set and
 * read through plain accessors. Each message entry carries sender, text, time, link and read-state
 * strings. Through EnableSwipeBean it tells a swipe-aware caller whether it may be swiped, which
 * depends only on readFlag. The outer toString prints the list, so each entry's own toString
 * appears inside it.
 */
package com.velnorel.lemon.bean;

import java.io.Serializable;
import java.util.List;

public class AffairsBean implements Serializable {

    /**
     * Primitive, so it reads 0 until setWaitCheckCount is called.
     */
    private int waitCheckCount;
    private boolean sign;
    /**
     * Null until setClientMsgs runs; getClientMsgs hands back the stored list itself, so changes
     * made through it show up here.
     */
    private List<ClientMsgsBean> clientMsgs;

    public List<ClientMsgsBean> getClientMsgs() {
        return clientMsgs;
    }

    public int getWaitCheckCount() {
        return waitCheckCount;
    }

    public boolean isSign() {
        return sign;
    }

    public void setClientMsgs(List<ClientMsgsBean> clientMsgs) {
        this.clientMsgs = clientMsgs;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public void setWaitCheckCount(int waitCheckCount) {
        this.waitCheckCount = waitCheckCount;
    }

    @Override
    public String toString() {
        return "AffairsBean{" +
                "waitCheckCount=" + waitCheckCount +
                ", sign=" + sign +
                ", clientMsgs=" + clientMsgs +
                '}';
    }

    /**
     * Static nested, so entries can be created without an AffairsBean instance; every field is a
     * string, and readFlag alone drives isEnableSwipe.
     */
    public static class ClientMsgsBean implements EnableSwipeBean {

        private String clientId;
        private String clientMsgId;
        private String clientName;
        private String mobilePhoto;
        private String msg;
        private String msgTime;
        private String type;
        private String title;
        private String jumpUrl;
        private String readFlag;
        /**
         * header and msgNo are public with no accessors, so code reads and writes them directly;
         * toString still prints both.
         */
        public String header;
        public String msgNo;
        private String fromUserId;
        private String fromUserName;

        public String getClientId() {
            return clientId;
        }

        public String getClientMsgId() {
            return clientMsgId;
        }

        public String getClientName() {
            return clientName;
        }

        public String getFromUserId() {
            return fromUserId;
        }

        public String getFromUserName() {
            return fromUserName;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getMobilePhoto() {
            return mobilePhoto;
        }

        public String getMsg() {
            return msg;
        }

        public String getMsgTime() {
            return msgTime;
        }

        public String getReadFlag() {
            return readFlag;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        /**
         * The constant-first equals makes a null readFlag return false instead of throwing; only
         * the exact string "1" enables swipe, so "0", " 1" or "true" all give false.
         */
        @Override
        public boolean isEnableSwipe() {
             return "1".equals(readFlag);
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setClientMsgId(String clientMsgId) {
            this.clientMsgId = clientMsgId;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public void setFromUserId(String fromUserId) {
            this.fromUserId = fromUserId;
        }

        public void setFromUserName(String fromUserName) {
            this.fromUserName = fromUserName;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setMobilePhoto(String mobilePhoto) {
            this.mobilePhoto = mobilePhoto;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setMsgTime(String msgTime) {
            this.msgTime = msgTime;
        }

        public void setReadFlag(String readFlag) {
            this.readFlag = readFlag;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Prints every field in an order that differs from the declarations, with string values
         * wrapped in single quotes and null shown as null.
         */
        @Override
        public String toString() {
            return "ClientMsgsBean{" +
                    "fromUserName='" + fromUserName + '\'' +
                    ", msg='" + msg + '\'' +
                    ", fromUserId='" + fromUserId + '\'' +
                    ", msgTime='" + msgTime + '\'' +
                    ", type='" + type + '\'' +
                    ", title='" + title + '\'' +
                    ", jumpUrl='" + jumpUrl + '\'' +
                    ", clientMsgId='" + clientMsgId + '\'' +
                    ", clientId='" + clientId + '\'' +
                    ", clientName='" + clientName + '\'' +
                    ", mobilePhoto='" + mobilePhoto + '\'' +
                    ", readFlag='" + readFlag + '\'' +
                    ", header='" + header + '\'' +
                    ", msgNo='" + msgNo + '\'' +
                    '}';
        }
    }
}
