package jiguang.chat.entity;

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
    }
}
