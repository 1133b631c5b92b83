/*
 * Wraps a data list of FriendsBean search hits, each with id, friend id and name, remark, header,
 * first letter, background colour and a friend flag. getPinyin derives the pinyin from friendName
 * through PinyinUtil on every call instead of returning what setPinyin stored.
 */
package com.velnorel.lemon.bean;

import com.velnorel.lemon.pinyin.PinyinUtil;

import java.util.List;

public class ContactsSearchListBean {

    private List<FriendsBean> data;

    public List<FriendsBean> getData() {
        return data;
    }

    public void setData(List<FriendsBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can exist without a ContactsSearchListBean.
     */
    public static class FriendsBean {

        private String backColor;
        private String friendId;
        private String friendName;
        private String firstLetter;
        private String header;
        private String remark;
        private String id;
        private String pinyin;
        /**
         * The accessor pair isFriend/setFriend names the bean property friend, not isFriend;
         * defaults to false.
         */
        private boolean isFriend;


        /**
         * Public with no accessors, so it is read and written directly.
         */
        public String type;

        public String getBackColor() {
            return backColor;
        }

        public void setBackColor(String backColor) {
            this.backColor = backColor;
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

        public String getFirstLetter() {
            return firstLetter;
        }

        public void setFirstLetter(String firstLetter) {
            this.firstLetter = firstLetter;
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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPinyin() {
            // A null friendName returns "" and leaves the stored pinyin untouched.
            if (friendName == null) {
                return "";
            }
            // Overwrites the cached field each call, so setPinyin only matters until the next call
            // with a non-null friendName.
            pinyin = PinyinUtil.getInstance().getPinyin(friendName);
            return pinyin;
        }

        public boolean isFriend() {
            return isFriend;
        }

        public void setFriend(boolean friend) {
            isFriend = friend;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }
    }
}
