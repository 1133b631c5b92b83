package com.velnorel.lemon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the group notice endpoints: a page of notices, or the one notice asked for.
 */
public class GroupNoticeBean extends BaseResponse {

    public List<DataBean> data;

    /**
     * One notice. read is 1 once the current user has confirmed it; readed and unread are the
     * counts of members who have and have not. position is the notice's index in a list.
     */
    public class DataBean implements Serializable {
        public String id;
        public String title;
        public String content;
        public String pubtime;
        public String senduserid;
        public String sendusername;
        public String senduserhead;
        public String workgroupid;
        public String classgroupid;
        public int read;
        public String readed;
        public String unread;
        public int position;
        public List<ImgsBean> imgs;

        /**
         * A picture of the notice: its file id and its path on the server.
         */
        public class ImgsBean implements Serializable {
            public String id;
            public String suburl;
        }
    }
}
