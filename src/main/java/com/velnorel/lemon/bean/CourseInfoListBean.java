package com.velnorel.lemon.bean;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.entity.CommonContactDataBean;

/**
 * The courses taught in an organisation, each with its number of teachers (phone/getSimpleCourseInfo).
 */
public class CourseInfoListBean {
    public boolean sign;
    public String msg;
    private ArrayList<CourseListBean> courseList;

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    /**
     * One contact row per course: the course id and name (also as its sub name) and its number of
     * teachers.
     */
    public List<CommonContactDataBean.DataBean> genCommonContactDataBean(boolean isDepartment) {
        List<CommonContactDataBean.DataBean> rows = new ArrayList<>();
        if (courseList == null) {
            return rows;
        }
        for (CourseListBean course : courseList) {
            CommonContactDataBean.DataBean row = new CommonContactDataBean.DataBean();
            row.setId(course.getCourseId());
            row.setName(course.getCourseName());
            row.setSubName(course.getCourseName());
            row.setCount(course.getMemberNum());
            row.setDepartment(isDepartment);
            rows.add(row);
        }
        return rows;
    }

    public static class CourseListBean {
        public String courseId;
        public String courseName;
        public int memberNum;
        /** Teachers of this course picked in the contact picker. */
        public int selectedNum;

        public String getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public int getMemberNum() {
            return memberNum;
        }

        /** One more picked person, or one fewer when selected is false. */
        public void countSeletedNum(boolean selected) {
            selectedNum += selected ? 1 : -1;
        }
    }
}
