/*
 * Part of the stand-in for the app's backend server (see StandInServer): the organisation and
 * work-group endpoints of the chat side: an organisation's departments with their member counts,
 * a department's members, the work groups a user belongs to, and registering a work group for a
 * JMessage group id.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ChatOrgApi {
    private final StandInServer s;

    ChatOrgApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("phone/getSimpleDepartInfo", this::simpleDepartInfo);
        s.route("phone/findUsersByDeptId", this::usersByDeptId);
        s.route("phone/imworkgroup/loadByUserId", this::workGroupsOfUser);
        s.route("phone/imworkgroup/insert", this::insertWorkGroup);
    }

    /** AllDeptResult: sign, departmentList (departmentId, departmentName, memberNum) of the organisation orgId. */
    private Object simpleDepartInfo(StandInServer.Request r) {
        if (s.findOne("users", "userId", r.param("userId")) == null) return StandInServer.fail("用户不存在");
        String orgId = r.param("orgId");
        if (s.findOne("orgs", "orgId", orgId) == null) return StandInServer.fail("机构不存在");
        JSONArray list = new JSONArray();
        for (JSONObject dept : s.table("departments")) {
            if (!orgId.equals(dept.getString("orgId"))) continue;
            JSONObject row = new JSONObject(true);
            row.put("departmentId", dept.getString("departmentId"));
            row.put("departmentName", dept.getString("departmentName"));
            row.put("memberNum", members(dept.getString("departmentId")).size());
            list.add(row);
        }
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("departmentList", list);
        return reply;
    }

    /** DeptUserBean: sign, msg, data (userId, userName, header, type) of the department deptId. */
    private Object usersByDeptId(StandInServer.Request r) {
        String deptId = r.param("deptId");
        if (s.findOne("classes", "classId", deptId) != null) return ContactApi.classMembersReply(s, deptId);
        if (s.findOne("departments", "departmentId", deptId) == null) return StandInServer.fail("部门不存在");
        return StandInServer.ok("获取成功", members(deptId));
    }

    private JSONArray members(String deptId) {
        JSONArray list = new JSONArray();
        for (JSONObject user : s.table("users")) {
            if (!deptId.equals(user.getString("deptId"))) continue;
            JSONObject row = new JSONObject(true);
            row.put("userId", user.getString("userId"));
            row.put("userName", user.getString("userName"));
            row.put("header", user.getString("header"));
            row.put("type", user.getString("loginUserType"));
            list.add(row);
        }
        return list;
    }

    /** ImGroupListBean: sign, msg, data (id, jggroupid, groupname, remark2) of the work groups with member userid. */
    private Object workGroupsOfUser(StandInServer.Request r) {
        String userId = r.param("userid");
        if (s.findOne("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        JSONArray list = new JSONArray();
        for (JSONObject group : s.table("workGroups")) {
            JSONArray members = group.getJSONArray("members");
            if (members == null || !members.contains(userId)) continue;
            JSONObject row = new JSONObject(true);
            row.put("id", group.getString("id"));
            row.put("jggroupid", group.getLongValue("jggroupid"));
            row.put("groupname", group.getString("groupname"));
            row.put("remark2", group.getString("remark2"));
            list.add(row);
        }
        return StandInServer.ok("获取成功", list);
    }

    /**
     * Registers a work group for the JMessage group jggroupid: groupname, masterid and userids (a
     * comma list; the master is always a member). Replies sign and workgroupid.
     */
    private Object insertWorkGroup(StandInServer.Request r) {
        String jgGroupId = r.param("jggroupid");
        String groupName = r.param("groupname");
        String masterId = r.param("masterid");
        if (jgGroupId == null || !jgGroupId.matches("\\d+")) return StandInServer.fail("群组ID不正确");
        if (groupName == null) return StandInServer.fail("请输入群名称");
        if (s.findOne("users", "userId", masterId) == null) return StandInServer.fail("群主不存在");
        if (s.findOne("workGroups", "jggroupid", jgGroupId) != null) return StandInServer.fail("该群组已存在");
        JSONArray members = new JSONArray();
        members.add(masterId);
        String userIds = r.param("userids");
        for (String id : userIds == null ? new String[0] : userIds.split(",")) {
            id = id.trim();
            if (s.findOne("users", "userId", id) == null) return StandInServer.fail("用户不存在：" + id);
            if (!members.contains(id)) members.add(id);
        }
        JSONObject group = new JSONObject(true);
        group.put("id", s.newId("wg_"));
        group.put("groupname", groupName);
        group.put("jggroupid", Long.parseLong(jgGroupId));
        group.put("masterid", masterId);
        group.put("remark2", "");
        group.put("members", members);
        s.insert("workGroups", group);
        JSONObject reply = StandInServer.ok("创建成功");
        reply.put("workgroupid", group.getString("id"));
        return reply;
    }
}
