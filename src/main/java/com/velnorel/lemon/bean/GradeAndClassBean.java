package com.velnorel.lemon.bean;

import java.util.List;

/**
 * Reply of phone/getGradesClasses: the grades of a school; isSelected is the pick made on screen.
 */
public class GradeAndClassBean extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean {
        public String gradeName;
        public boolean isSelected;
    }
}
