package com.velnorel.lemon.bean;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.entity.CommonContactDataBean;

/**
 * The grade groups of a school (phone/getGradeBySchool).
 */
public class GradeListBean {
    public boolean sign;
    public String msg;
    public List<LableGradeResponse.DataBean> data;

    /** One department row per grade: its id, name and number of classes. */
    public List<CommonContactDataBean.DataBean> getCommonBean() {
        List<CommonContactDataBean.DataBean> rows = new ArrayList<>();
        if (data == null) {
            return rows;
        }
        for (LableGradeResponse.DataBean grade : data) {
            CommonContactDataBean.DataBean row = new CommonContactDataBean.DataBean();
            row.setId(grade.gradeId);
            row.setName(grade.gradeName);
            row.setCount(grade.num);
            row.setDepartment(true);
            rows.add(row);
        }
        return rows;
    }
}
