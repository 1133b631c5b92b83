package com.velnorel.lemon.bean;

import java.util.List;

/**
 * People returned by the label, department and course/grade queries: a label's or department's
 * members come in data, a course and grade's in userList.
 */
public class LablePersonCommonBean {
    public boolean sign;
    public String msg;
    public List<DataBean> data;
    public List<DataBean> userList;

    public static class DataBean {
        public String userId;
        public String userName;
        public String header;
        public String type;
        public String roleList;
        public String subName;
        public String childGud;
        /** Picked in the contact picker; never sent by the server. */
        public boolean isSelected;
        /** Takes the pick off the count of the label, or the course and grade, it was picked under. */
        public transient Runnable uncount;
    }
}
