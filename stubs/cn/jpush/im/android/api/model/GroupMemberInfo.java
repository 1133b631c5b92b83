// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: one member of a group, with the member's role.
package cn.jpush.im.android.api.model;

public class GroupMemberInfo {

    public enum Type { group_owner, group_member }

    private final UserInfo userInfo;
    private final Type type;

    GroupMemberInfo(UserInfo userInfo, Type type) {
        this.userInfo = userInfo;
        this.type = type;
    }

    public UserInfo getUserInfo() { return userInfo; }
    public Type getType() { return type; }
}
