package com.velnorel.lemon.bean;

import java.util.List;

/**
 * Reply of phone/getClassList: the classes of one grade of a school.
 */
public class ClassResponse extends BaseResponse {

    public List<DataBean> data;

    public class DataBean {
        public String classId;
        public String className;
        public String intoSchoolYear;
    }
}
