package jiguang.chat.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门信息
 */
public class DepartmentInfoBean {

    /**
     * 一个部门：id, name and member count.
     */
    public static class LowDepartmentListBean {
        private String departmentId;
        private String departmentName;
        private int memberNum;
        /** Ticked on the invite screen (not sent by the server). */
        public boolean selected;
        /** How many of its members are picked (not sent by the server). */
        public int selectedNum;

        public String getDepartmentId() {
            return departmentId;
        }

        public void setDepartmentId(String departmentId) {
            this.departmentId = departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public int getMemberNum() {
            return memberNum;
        }

        public void setMemberNum(int memberNum) {
            this.memberNum = memberNum;
        }

        private String header;

        public String getHeader() {
            return header;
        }
    }

    /** The classes under a grade, or the classes and people under a department (phone/getLowLevelList). */
    private ArrayList<LowDepartmentListBean> lowDepartmentList;
    private ArrayList<UserListBean> userList;

    public List<LowDepartmentListBean> getLowDepartmentList() {
        return lowDepartmentList;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    /** The departments as department rows, then the people as person rows. */
    public List<CommonContactDataBean.DataBean> genCommonContactDataBean() {
        List<CommonContactDataBean.DataBean> rows = new ArrayList<>();
        if (lowDepartmentList != null) {
            for (LowDepartmentListBean dept : lowDepartmentList) {
                CommonContactDataBean.DataBean row = new CommonContactDataBean.DataBean();
                row.setId(dept.getDepartmentId());
                row.setName(dept.getDepartmentName());
                row.setCount(dept.getMemberNum());
                row.setHeadIcon(dept.getHeader());
                row.setDepartment(true);
                rows.add(row);
            }
        }
        if (userList != null) {
            for (UserListBean user : userList) {
                CommonContactDataBean.DataBean row = new CommonContactDataBean.DataBean();
                row.setId(user.getUserId());
                row.setName(user.getUserName());
                row.setHeadIcon(user.getHeader());
                row.setRole(user.getRoleList());
                row.setSubName(user.subName);
                row.type = user.type;
                rows.add(row);
            }
        }
        return rows;
    }

    /** A person in a department: a user row. */
    public static class UserListBean extends com.velnorel.lemon.bean.MemberListBean.UserListBean {
        /** The course a teacher teaches. */
        public String subName;
    }
}
