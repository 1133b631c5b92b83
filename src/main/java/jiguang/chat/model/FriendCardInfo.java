package jiguang.chat.model;

/**
 * Reply of phone/personCardInfo: another user's card.
 */
public class FriendCardInfo {

    public String header;
    public String realName;
    public String orgName;
    public String deptName;
    public String description;
    public String mobile;

    public String getHeader() {
        return header;
    }

    public String getRealName() {
        return realName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDescription() {
        return description;
    }

    public String getMobile() {
        return mobile;
    }
}
