package com.velnorel.lemon.bean;

import java.util.List;

/**
 * One row of the managed classes form: a grade and the classes of that grade.
 */
public class GradeAndClassBean2 {
    public GradeListResponse.DataBean gradeData;
    public List<ClassResponse.DataBean> classesData;
}
