package com.velnorel.lemon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the notice read list: the members who have, or have not, confirmed a notice.
 */
public class FeedbackResponse extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String userid;
        public String realname;
        public String head;
        public String remark;
        public String header;
        public String username;
        public String type;
        /** Picked on screen; never sent by the server. */
        public boolean isSelected;
    }
}
