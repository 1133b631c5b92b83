package com.velnorel.lemon.bean;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.entity.CommonContactDataBean;

/**
 * The grades a course is taught in, each with its number of teachers (phone/getGradeByCourse).
 */
public class CourseGradeInfoListBean {
    public boolean sign;
    public String msg;
    private List<LableGradeResponse.DataBean> data;

    public List<LableGradeResponse.DataBean> getData() {
        return data;
    }

    /** One contact row per grade: its id, name and number of teachers. */
    public List<CommonContactDataBean.DataBean> genCommonContactDataBean(boolean isDepartment) {
        List<CommonContactDataBean.DataBean> rows = new ArrayList<>();
        if (data == null) {
            return rows;
        }
        for (LableGradeResponse.DataBean grade : data) {
            CommonContactDataBean.DataBean row = new CommonContactDataBean.DataBean();
            row.setId(grade.gradeId);
            row.setName(grade.gradeName);
            row.setCount(grade.num);
            row.setDepartment(isDepartment);
            rows.add(row);
        }
        return rows;
    }
}
