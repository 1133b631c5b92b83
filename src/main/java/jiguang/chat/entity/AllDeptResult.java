/*
 * Holds a department-list reply: sign and msg, plus the departments under departmentList or under
 * data, depending on which endpoint answered; each getter returns null while its field is unset.
 */
package jiguang.chat.entity;

import java.util.List;

/**
 * 组织机构的部门列表 (phone/getSimpleDepartInfo)
 */
public class AllDeptResult {
    public boolean sign;
    public String msg;
    private List<DepartmentInfoBean.LowDepartmentListBean> departmentList;

    public List<DepartmentInfoBean.LowDepartmentListBean> getDepartmentList() {
        return departmentList;
    }

    /** The departments of phone/getOrgAndDepartList. */
    private List<DepartmentInfoBean.LowDepartmentListBean> data;

    public List<DepartmentInfoBean.LowDepartmentListBean> getData() {
        return data;
    }

    /**
     * Only departmentList can be set from code; data has no setter.
     */
    public void setDepartmentList(List<DepartmentInfoBean.LowDepartmentListBean> departmentList) {
        this.departmentList = departmentList;
    }
}
