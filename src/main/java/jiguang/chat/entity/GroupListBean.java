package jiguang.chat.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 班级群列表 (phone/imclassgroup/loadByUserId); a row is what the class group's notice board
 * (CirclesOfFriendsActivity) is opened with.
 */
public class GroupListBean implements Serializable {
    public boolean sign;
    public String msg;
    public List<DataBean> data;

    /**
     * A class group: its server id and its class.
     */
    public class DataBean implements Serializable {
        public String id;
        public String gradename;
        public String classname;
        public String classid;
        public String schoolname;
        /** The group's picture: a server path, or a local file when isLocalPath. */
        public String remark2;
        public boolean isLocalPath;
    }
}
