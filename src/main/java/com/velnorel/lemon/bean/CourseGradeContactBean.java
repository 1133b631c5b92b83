/*
 * Turns a course-and-grade teacher reply into the shared contact-row model:
 * genCommonContactDataBean maps each user onto a new row, and the caller chooses the sub name and
 * the department flag for all of them.
 */
package com.velnorel.lemon.bean;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.entity.CommonContactDataBean;

/**
 * The teachers of a course in a grade (phone/getUserListByCourseAndGrade).
 */
public class CourseGradeContactBean {
    public boolean sign;
    public String msg;
    private List<LablePersonCommonBean.DataBean> userList;

    public List<LablePersonCommonBean.DataBean> getUserList() {
        return userList;
    }

    /** One contact row per teacher, with the course as the sub name. */
    public List<CommonContactDataBean.DataBean> genCommonContactDataBean(boolean isDepartment, String courseName) {
        List<CommonContactDataBean.DataBean> rows = new ArrayList<>();
        // A reply without userList gives an empty list, not null, so callers need no null check.
        if (userList == null) {
            return rows;
        }
        for (LablePersonCommonBean.DataBean user : userList) {
            CommonContactDataBean.DataBean row = new CommonContactDataBean.DataBean();
            row.setId(user.userId);
            row.setName(user.userName);
            row.setHeadIcon(user.header);
            // Every row gets the same courseName; for example, three teachers of one course all
            // show that course under their names.
            row.setSubName(courseName);
            row.setDepartment(isDepartment);
            row.type = user.type;
            rows.add(row);
        }
        return rows;
    }
}
