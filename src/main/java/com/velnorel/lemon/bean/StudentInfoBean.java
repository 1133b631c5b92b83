package com.velnorel.lemon.bean;

import java.util.List;

/**
 * A guardian's children as phone/getchildrenList, phone/addChildren and phone/deleteChildren
 * return them.
 */
public class StudentInfoBean {

    public boolean sign;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String studentUserId;
        public String studentRealName;
        public boolean isChecked;
    }
}
