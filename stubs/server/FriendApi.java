/*
 * Part of the stand-in for the app's backend server (see StandInServer): finding users (by number,
 * by name across all users, in a department or in the caller's organisation) and sending a friend
 * request, from the seed's "users", "orgs", "departments", "friends" and "friendRequests" tables
 * (the last two as FriendListApi keeps them).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class FriendApi {
    private final StandInServer s;

    FriendApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("phone/searchByNo", this::searchByNo);
        s.route("phone/applyFriend", this::applyFriend);
        s.route("phone/findUserListInIndex", this::findUserListInIndex);
        s.route("phone/findUsersByDeptIdName", this::findUsersByDeptIdName);
        s.route("phone/getOrgUsersListByUserIdName", this::getOrgUsersListByUserIdName);
    }

    /** ContactsSearchResult: uList[] of the other users whose login name or mobile is searchNo. */
    private Object searchByNo(StandInServer.Request r) {
        String userId = r.param("userId");
        String no = r.param("searchNo");
        if (s.findOne("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        if (no == null) return StandInServer.fail("请输入账号");
        JSONArray list = new JSONArray();
        for (JSONObject user : s.table("users")) {
            if (user.getString("userId").equals(userId)) continue;
            if (!no.equals(user.getString("loginName")) && !no.equals(user.getString("mobile"))
                    && !no.equals(user.getString("phoneNum"))) continue;
            JSONObject bean = new JSONObject(true);
            bean.put("id", user.getString("userId"));
            bean.put("realName", user.getString("realName"));
            bean.put("header", user.getString("header"));
            bean.put("orgName", orgName(user));
            bean.put("deptName", deptName(user));
            bean.put("description", user.getString("description"));
            list.add(bean);
        }
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("uList", list);
        return reply;
    }

    /** BasicInfoBean: userId asks friendId to be friends (content is the greeting), kept as a pending request. */
    private Object applyFriend(StandInServer.Request r) {
        String userId = r.param("userId");
        String friendId = r.param("friendId");
        if (s.findOne("users", "userId", userId) == null || s.findOne("users", "userId", friendId) == null) {
            return StandInServer.fail("用户不存在");
        }
        if (userId.equals(friendId)) return StandInServer.fail("不能添加自己为好友");
        if (isFriend(userId, friendId)) return StandInServer.fail("对方已是你的好友");
        for (JSONObject row : s.table("friendRequests")) {
            if (userId.equals(row.getString("userId")) && friendId.equals(row.getString("friendId"))
                    && "0".equals(row.getString("status"))) {
                return StandInServer.fail("已发送过好友申请，请等待对方验证");
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("id", s.newId("fa_"));
        row.put("userId", userId);
        row.put("friendId", friendId);
        row.put("content", r.param("content") == null ? "" : r.param("content"));
        row.put("status", "0");
        row.put("applyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.insert("friendRequests", row);
        return StandInServer.ok("申请已发送");
    }

    /** BaseResult.SearchListBean: userList[] (SearchBean) of all other users whose name, login name or mobile contains content. */
    private Object findUserListInIndex(StandInServer.Request r) {
        String userId = r.param("userId");
        if (s.findOne("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        JSONArray list = new JSONArray();
        for (JSONObject user : s.table("users")) {
            if (user.getString("userId").equals(userId) || !matches(user, r.param("content"))) continue;
            JSONObject bean = new JSONObject(true);
            bean.put("userId", user.getString("userId"));
            bean.put("realName", user.getString("realName"));
            bean.put("header", user.getString("header"));
            bean.put("deptName", deptName(user));
            bean.put("friFlag", isFriend(userId, user.getString("userId")) ? 1 : 0);
            bean.put("type", user.getString("loginUserType"));
            list.add(bean);
        }
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("userList", list);
        return reply;
    }

    /** SearchUsersResult: data[] of the users of department deptId whose name, login name or mobile contains content. */
    private Object findUsersByDeptIdName(StandInServer.Request r) {
        String deptId = r.param("deptId");
        if (s.findOne("departments", "departmentId", deptId) == null) return StandInServer.fail("部门不存在");
        return users(r.param("userId"), "deptId", deptId, r.param("content"));
    }

    /** SearchUsersResult: data[] of the users of userId's organisation whose name, login name or mobile contains content. */
    private Object getOrgUsersListByUserIdName(StandInServer.Request r) {
        JSONObject me = s.findOne("users", "userId", r.param("userId"));
        if (me == null) return StandInServer.fail("用户不存在");
        return users(me.getString("userId"), "orgId", me.getString("orgId"), r.param("content"));
    }

    private Object users(String userId, String field, String value, String content) {
        JSONArray data = new JSONArray();
        for (JSONObject user : s.table("users")) {
            if (user.getString("userId").equals(userId) || !value.equals(user.getString(field))
                    || !matches(user, content)) continue;
            JSONObject bean = new JSONObject(true);
            bean.put("deptId", user.getString("deptId"));
            bean.put("orgId", user.getString("orgId"));
            bean.put("orgName", orgName(user));
            bean.put("userId", user.getString("userId"));
            bean.put("realName", user.getString("realName"));
            bean.put("header", user.getString("header"));
            bean.put("type", user.getString("loginUserType"));
            bean.put("departmentName", deptName(user));
            bean.put("schoolName", orgName(user));
            data.add(bean);
        }
        return StandInServer.ok("获取成功", data);
    }

    private static boolean matches(JSONObject user, String content) {
        if (content == null) return true;
        for (String field : new String[]{"realName", "loginName", "mobile", "phoneNum"}) {
            String v = user.getString(field);
            if (v != null && v.contains(content)) return true;
        }
        return false;
    }

    boolean isFriend(String userId, String otherId) {
        for (JSONObject row : s.table("friends")) {
            if (row.getString("userId").equals(userId) && row.getString("friendId").equals(otherId)) return true;
        }
        return false;
    }

    private String orgName(JSONObject user) {
        JSONObject org = s.findOne("orgs", "orgId", user.getString("orgId"));
        return org == null ? "" : org.getString("orgName");
    }

    private String deptName(JSONObject user) {
        JSONObject dept = s.findOne("departments", "departmentId", user.getString("deptId"));
        return dept == null ? "" : dept.getString("departmentName");
    }
}
