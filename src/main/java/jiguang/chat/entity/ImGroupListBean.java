package jiguang.chat.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的工作群列表 (phone/imworkgroup/loadByUserId)
 */
public class ImGroupListBean {
    public boolean sign;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * 极光群组ID
         */
        public long jggroupid;
        /** The work group's server id. */
        public String id;
        /** The group's avatar path. */
        public String remark2;
    }
}
