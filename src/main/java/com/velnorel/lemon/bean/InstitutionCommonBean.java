package com.velnorel.lemon.bean;

import java.util.List;

/**
 * The user's organisation and department, and the classes the user is head teacher of
 * (phone/getOrgAndDepartList).
 */
public class InstitutionCommonBean {
    private boolean sign;
    public String msg;
    /** 1 when the user is head teacher of the classes in data. */
    public int isheaderteacher;
    private List<DataBean> data;

    public boolean isSign() {
        return sign;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String orgId;
        private String orgName;
        private String departmentId;
        private String departmentName;
        public String classId;
        public String className;

        public String getOrgId() {
            return orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getDepartmentId() {
            return departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }
    }
}
