package com.velnorel.lemon.bean;

import java.util.List;

/**
 * Reply of phone/imclassgroup/loadClassInfo: the classes a user may make a class group of, each
 * with its grade, class name and head count.
 */
public class AvailableGroupBean extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean {
        public String gradename;
        public String classname;
        public int ct;
    }
}
