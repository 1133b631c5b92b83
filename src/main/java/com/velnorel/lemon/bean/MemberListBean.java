/*
 * Holds a member-list response, which is a list of users plus msg and sign fields, and turns those
 * users into CommonContactDataBean.DataBean items for a contact list. UserListBean is the per-user
 * record. genCommonContactDataBean reads each one and copies its id, name, header, role list and
 * type into a new item.
 */
package com.velnorel.lemon.bean;

import com.velnorel.lemon.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jiguang.chat.entity.CommonContactDataBean;

public class MemberListBean implements Serializable {
    private List<UserListBean> data;
    private String msg;
    private boolean sign;

    /**
     * Builds a new list on each call, and null or empty data gives an empty list rather than null.
     * The isCompany flag is stored on every item through setDepartment, and count always starts at
     * 0. A failure partway through the loop is printed, and the items built so far are still
     * returned: with three users where the second is null, the list holds only the first.
     */
    public List<CommonContactDataBean.DataBean> genCommonContactDataBean(boolean isCompany) {
        List<CommonContactDataBean.DataBean> beanList = new ArrayList<>();
        if (data == null || data.size() <= 0) {
            return beanList;
        }
        try {
            for (UserListBean userListBean : data) {
                CommonContactDataBean.DataBean item = new CommonContactDataBean.DataBean();
                item.setId(userListBean.getUserId());
                // A blank name gets a fixed placeholder text, so every contact item has a name to
                // show.
                item.setName(CommonUtils.isEmpty(userListBean.getUserName()) ? "空值" : userListBean.getUserName());
                item.setHeadIcon(userListBean.getHeader());
                item.setRole(userListBean.getRoleList());
                item.setDepartment(isCompany);
                item.setCount(0);
                item.type = userListBean.type;
                beanList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beanList;
    }

    public List<UserListBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSign() {
        return sign;
    }


    public void setData(List<UserListBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public static class UserListBean {

        private String userName;
        private String userId;
        private String header;
        private String roleList;
        public String type;

        public String getHeader() {
            return header;
        }

        public String getRoleList() {
            return roleList;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setRoleList(String roleList) {
            this.roleList = roleList;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
