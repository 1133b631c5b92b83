package com.velnorel.lemon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of loadBycgId: a group's album pictures (work groups fill workgrouphead, class groups
 * chassgrouphead, with the picture's server path).
 */
public class GroupBannerListBean extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String id;
        public String workgrouphead;
        public String chassgrouphead;
    }
}
