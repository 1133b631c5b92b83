// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: a group of the in-process IM, made by its owner (see JMessageClient.createGroup).
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

public class GroupInfo {
    private final long groupID;
    private volatile String groupName;
    private final String groupOwner;
    private final List<GroupMemberInfo> members = new ArrayList<>();

    /** Stand-in plumbing (JMessageClient): a new group whose first member is its owner. */
    public GroupInfo(long groupID, String groupName, UserInfo owner) {
        this.groupID = groupID;
        this.groupName = groupName;
        this.groupOwner = owner.getUserName();
        members.add(new GroupMemberInfo(owner, GroupMemberInfo.Type.group_owner));
    }

    /** Stand-in plumbing (JMessageClient): adds a member once; false when already in. */
    public boolean addMember(UserInfo user) {
        synchronized (JMessageClient.LOCK) {
            for (GroupMemberInfo member : members) {
                if (member.getUserInfo().getUserName().equals(user.getUserName())) {
                    return false;
                }
            }
            return members.add(new GroupMemberInfo(user, GroupMemberInfo.Type.group_member));
        }
    }

    public long getGroupID() { return groupID; }
    public String getGroupName() { return groupName; }

    /** Renames the group (the backend stand-in does so when a group is renamed there). */
    public void updateName(String groupName, BasicCallback callback) {
        this.groupName = groupName;
        JMessageClient.reply(callback, 0, "Success");
    }

    /** The owner's user name. */
    public String getGroupOwner() { return groupOwner; }

    /** Every member's user, the owner first. */
    public List<UserInfo> getGroupMembers() {
        List<UserInfo> users = new ArrayList<>();
        for (GroupMemberInfo member : getGroupMemberInfos()) {
            users.add(member.getUserInfo());
        }
        return users;
    }

    /** Every member, the owner first. */
    public List<GroupMemberInfo> getGroupMemberInfos() {
        synchronized (JMessageClient.LOCK) {
            return new ArrayList<>(members);
        }
    }

    /** The members who keep the group: its owner (always the first member). */
    public List<GroupMemberInfo> getGroupKeeperMemberInfos() { return getGroupMemberInfos().subList(0, 1); }
}
