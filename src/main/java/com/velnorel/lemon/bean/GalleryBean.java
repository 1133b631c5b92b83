package com.velnorel.lemon.bean;

import java.util.List;

/**
 * Reply of phone/imworkgroupres/loadBycgId and phone/imclasscroupres/loadBycgId as the gallery
 * reads it: one entry per upload, its pictures' paths joined by commas and its date.
 */
public class GalleryBean extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean {
        public String subUrl;
        public String pubtime1;
    }
}
