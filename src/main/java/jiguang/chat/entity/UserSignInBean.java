package jiguang.chat.entity;

import java.util.List;

/**
 * Colleagues found by name with their sign-in counts
 * (phone/ckcheckininfo/getOrgUsersListByUserIdNameWithCheckIn).
 */
public class UserSignInBean {
    public boolean sign;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        public String userId;
        public String realName;
        public String header;
        /** This month's sign-ins. */
        public int checkins;
    }
}
