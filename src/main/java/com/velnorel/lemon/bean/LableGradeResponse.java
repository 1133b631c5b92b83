package com.velnorel.lemon.bean;

import java.util.List;

/**
 * The grades a course is taught in, each with its number of teachers.
 */
public class LableGradeResponse {
    public boolean sign;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        public String gradeId;
        public String gradeName;
        public int num;
        /** People of this grade picked in the contact picker. */
        public int selectedNum;

        /** One more picked person, or one fewer when selected is false. */
        public void countSeletedNum(boolean selected) {
            selectedNum += selected ? 1 : -1;
        }
    }
}
