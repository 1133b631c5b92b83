package com.velnorel.lemon.bean;

import java.util.List;

/**
 * The staff of one department with their sign-in counts
 * (phone/ckcheckininfo/getUsersWithCheckInsByDeptId).
 */
public class SignUserBean extends BaseResponse {
    public List<DatasBean> datas;

    public static class DatasBean {
        public String userId;
        public String userName;
        public String header;
        /** This month's sign-ins, as text. */
        public String checkins;
    }
}
