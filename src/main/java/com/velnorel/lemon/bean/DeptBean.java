package com.velnorel.lemon.bean;

import java.util.List;

/**
 * Reply of phone/getDeptList: the departments of a school.
 */
public class DeptBean extends BaseResponse {

    public List<DataBean> data;

    public class DataBean {
        public String deptId;
        public String deptName;
    }
}
