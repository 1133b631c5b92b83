package com.velnorel.lemon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Request model of a teacher's profile completion, filled in over several pages, so it travels in
 * a Bundle. isTeacherCourse is 1 when teaching-course info (dataList) is added, 0 when not.
 */
public class CommitTeacherInfoBean implements Serializable {

    public String userId;
    public String token;
    public String ucId;
    public String schoolId;
    public String deptId;
    public int isTeacherCourse;
    public List<DataListBean> dataList;

    /**
     * One course the teacher teaches, in one class.
     */
    public static class DataListBean implements Serializable {
        public String subjectId;
        public String subjectName;
        public String gradeId;
        public String gradeName;
        public String sectionId;
        public String sectionName;
        public String intoSchoolYear;
        public String classId;
        public String className;
    }
}
