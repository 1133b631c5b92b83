package com.velnorel.lemon.bean;

import com.velnorel.lemon.util.SpHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the group member endpoints (loadByClassGroupId / loadByWordGroupId).
 */
public class GroupMembersBean extends BaseResponse implements Serializable {

    public List<GroupMemberBean> data;

    /**
     * The rows of the member list: a "管理员" title row (role -1) with the administrators, then a
     * "群成员" title row with the others. A null list gives an empty one.
     */
    public static List<GroupMemberBean> generateData(List<GroupMemberBean> members) {
        List<GroupMemberBean> admins = new ArrayList<>();
        List<GroupMemberBean> others = new ArrayList<>();
        if (members != null) {
            for (GroupMemberBean m : members) {
                (m.role == 0 ? admins : others).add(m);
            }
        }
        List<GroupMemberBean> rows = new ArrayList<>();
        addSection(rows, "管理员", admins);
        addSection(rows, "群成员", others);
        return rows;
    }

    private static void addSection(List<GroupMemberBean> rows, String title, List<GroupMemberBean> members) {
        if (members.isEmpty()) {
            return;
        }
        GroupMemberBean titleRow = new GroupMemberBean();
        titleRow.role = -1;
        titleRow.remark1 = title;
        rows.add(titleRow);
        rows.addAll(members);
    }

    /**
     * True when the logged-in user is an administrator (role 0) among the members.
     */
    public static boolean getAdministratorlist(List<GroupMemberBean> members) {
        UserInfoBean me = SpHelper.getInstance().getUserInfo();
        if (members == null || me == null) {
            return false;
        }
        for (GroupMemberBean m : members) {
            if (m.role == 0 && me.getUserId().equals(m.userid)) {
                return true;
            }
        }
        return false;
    }
}
