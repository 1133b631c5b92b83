/*
 * Wraps the friend-row type used by the friend list; the outer class keeps no state of its own.
 * FriendsBean keeps its fields private behind get/set pairs, except type, which is public.
 * genFriendsBean fills one bean from a friend-search row, field by field.
 */
package com.velnorel.lemon.bean;

/**
 * Friend list rows (phone/findMyFriends, under BaseResult.FriendListInfo).
 */
public class FriendsListBean {

    /**
     * One friend. id is the friendship record, friendId the friend's user id; type is the friend's
     * role.
     */
    public static class FriendsBean {

        private String id;
        private String friendId;
        private String friendName;
        private String header;
        private String remark;
        /**
         * Stored as given; nothing here derives it from friendName, so any grouping by letter
         * depends on what the search row or a caller set.
         */
        private String firstLetter;
        public String type;

        /**
         * Copies a friend-search row into this bean.
         */
        public void genFriendsBean(ContactsSearchListBean.FriendsBean bean) {
            // Overwrites every field, type included, so a reused bean keeps nothing of its earlier
            // friend; a null bean throws NullPointerException here.
            id = bean.getId();
            friendId = bean.getFriendId();
            friendName = bean.getFriendName();
            header = bean.getHeader();
            remark = bean.getRemark();
            firstLetter = bean.getFirstLetter();
            type = bean.type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFriendId() {
            return friendId;
        }

        public void setFriendId(String friendId) {
            this.friendId = friendId;
        }

        public String getFriendName() {
            return friendName;
        }

        public void setFriendName(String friendName) {
            this.friendName = friendName;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getFirstLetter() {
            return firstLetter;
        }

        public void setFirstLetter(String firstLetter) {
            this.firstLetter = firstLetter;
        }
    }
}
