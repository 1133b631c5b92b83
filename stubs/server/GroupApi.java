/*
 * Part of the stand-in for the app's backend server (see StandInServer): the group endpoints of
 * the group list and the invite screen: a user's class groups, whether a user is a class master,
 * an organisation's departments, making a work group or adding users to one, and making a class
 * master's class group. As the real backend does with the IM's server, a group is made in (and a
 * work group's members added to) the IM stand-in, then registered here.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;

final class GroupApi {
    private final StandInServer s;

    GroupApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("phone/imclasscroupnotice/loadClassInfoList", this::classGroupsOfUser);
        s.route("phone/imclassgroup/getClssMaster", this::classMaster);
        s.route("phone/getOrgAndDepartList", this::orgAndDepartList);
        s.route("phone/imworkgroup/manuallybuildgroup", this::buildWorkGroup);
        s.route("phone/imworkgroupuserfk/inserts", this::addWorkGroupUsers);
        s.route("phone/imclassgroup/insert", this::buildClassGroup);
    }

    /** GroupChatBean: sign, data (id, extra, gradename, classname, classid, schoolname) of the class groups with member userId. */
    private Object classGroupsOfUser(StandInServer.Request r) {
        String userId = r.param("userId");
        if (s.findOne("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        JSONArray list = new JSONArray();
        for (JSONObject group : s.table("classGroups")) {
            JSONArray members = group.getJSONArray("members");
            if (members == null || !members.contains(userId)) continue;
            JSONObject row = new JSONObject(true);
            row.put("id", group.getString("id"));
            row.put("extra", group.getString("remark2"));
            for (String key : new String[]{"gradename", "classname", "classid", "schoolname"}) {
                row.put(key, group.getString(key));
            }
            list.add(row);
        }
        return StandInServer.ok("获取成功", list);
    }

    /** CheckUserIdBean: isMaster 1 for a class master (班主任), isCreatCg 1 when the user is master of a class group. */
    private Object classMaster(StandInServer.Request r) {
        JSONObject user = s.findOne("users", "userId", r.param("userId"));
        if (user == null) return StandInServer.fail("用户不存在");
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("isMaster", "ClassManager".equals(user.getString("userType")) ? 1 : 0);
        reply.put("isCreatCg", s.findOne("classGroups", "masterid", user.getString("userId")) != null ? 1 : 0);
        return reply;
    }

    /** AllDeptResult: sign, data (orgId, orgName, departmentId, departmentName, memberNum): the user's organisation's departments, the user's own first (a head teacher: ContactApi.classesInCharge). */
    private Object orgAndDepartList(StandInServer.Request r) {
        JSONObject user = s.findOne("users", "userId", r.param("userId"));
        if (user == null) return StandInServer.fail("用户不存在");
        JSONObject org = s.findOne("orgs", "orgId", user.getString("orgId"));
        JSONArray list = new JSONArray();
        for (JSONObject dept : s.table("departments")) {
            if (org == null || !org.getString("orgId").equals(dept.getString("orgId"))) continue;
            JSONObject row = new JSONObject(true);
            row.put("orgId", org.getString("orgId"));
            row.put("orgName", org.getString("orgName"));
            row.put("departmentId", dept.getString("departmentId"));
            row.put("departmentName", dept.getString("departmentName"));
            int count = 0;
            for (JSONObject u : s.table("users")) {
                if (dept.getString("departmentId").equals(u.getString("deptId"))) count++;
            }
            row.put("memberNum", count);
            list.add(dept.getString("departmentId").equals(user.getString("deptId")) ? 0 : list.size(), row);
        }
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("isheaderteacher", "ClassManager".equals(user.getString("userType")) ? 1 : 0);
        if (reply.getIntValue("isheaderteacher") == 1 && !list.isEmpty()) list = ContactApi.classesInCharge(s, user, list.getJSONObject(0));
        reply.put("data", list);
        return reply;
    }

    /**
     * Makes a work group: groupname, masterid, mastername and userids (a comma list of "userId-role",
     * the master among them). The IM group is made with the master as its owner; replies
     * CreateWorkGroupResponse: sign, jggroupid, workgroupid.
     */
    private Object buildWorkGroup(StandInServer.Request r) {
        String groupName = r.param("groupname");
        JSONObject master = s.findOne("users", "userId", r.param("masterid"));
        if (groupName == null || groupName.trim().isEmpty()) return StandInServer.fail("请输入群名称");
        if (master == null) return StandInServer.fail("群主不存在");
        JSONArray members = new JSONArray();
        members.add(master.getString("userId"));
        String userIds = r.param("userids");
        for (String id : userIds == null ? new String[0] : userIds.split(",")) {
            id = id.trim().replaceFirst("-\\d+$", "");
            if (s.findOne("users", "userId", id) == null) return StandInServer.fail("用户不存在：" + id);
            if (!members.contains(id)) members.add(id);
        }
        List<String> imNames = new ArrayList<>();
        for (int i = 1; i < members.size(); i++) {
            imNames.add(s.imName(members.getString(i)));
        }
        long jgGroupId = JMessageClient.newGroup(StandInServer.imName(master), groupName, imNames, nextJgGroupId());
        JSONObject group = new JSONObject(true);
        group.put("id", s.newId("wg_"));
        group.put("groupname", groupName);
        group.put("jggroupid", jgGroupId);
        group.put("masterid", master.getString("userId"));
        group.put("remark2", "");
        group.put("members", members);
        s.insert("workGroups", group);
        JSONObject reply = StandInServer.ok("创建成功");
        reply.put("jggroupid", jgGroupId);
        reply.put("workgroupid", group.getString("id"));
        return reply;
    }

    /** Adds users (userids, a comma list) to the work group workgroupid, and to its IM group. */
    private Object addWorkGroupUsers(StandInServer.Request r) {
        JSONObject group = s.findOne("workGroups", "id", r.param("workgroupid"));
        if (group == null) return StandInServer.fail("群组不存在");
        String userIds = r.param("userids");
        if (userIds == null || userIds.trim().isEmpty()) return StandInServer.fail("请选择邀请人");
        List<String> added = new ArrayList<>();
        for (String id : userIds.split(",")) {
            id = id.trim();
            if (s.findOne("users", "userId", id) == null) return StandInServer.fail("用户不存在：" + id);
            if (!added.contains(id)) added.add(id);
        }
        JSONArray members = group.getJSONArray("members");
        List<String> imNames = new ArrayList<>();
        for (String id : added) {
            if (!members.contains(id)) members.add(id);
            imNames.add(s.imName(id));
        }
        JMessageClient.addGroupMembers(group.getLongValue("jggroupid"), imNames, null);
        return StandInServer.ok("添加成功");
    }

    /**
     * Makes the class group of the class whose master is masterid and that has none yet: its members
     * are the master and the guardians of the class's students, and the IM group is made with the
     * master as its owner. Replies sign, msg.
     */
    private Object buildClassGroup(StandInServer.Request r) {
        JSONObject master = s.findOne("users", "userId", r.param("masterid"));
        if (master == null) return StandInServer.fail("用户不存在");
        List<JSONObject> classes = new ArrayList<>();
        for (JSONObject cls : s.table("classes")) {
            if (master.getString("userId").equals(cls.getString("masterId"))) classes.add(cls);
        }
        if (classes.isEmpty()) return StandInServer.fail("您不是班主任");
        classes.removeIf(cls -> s.findOne("classGroups", "classid", cls.getString("classId")) != null);
        if (classes.isEmpty()) return StandInServer.fail("班级群已创建");
        JSONObject cls = classes.get(0);
        JSONArray members = new JSONArray();
        members.add(master.getString("userId"));
        List<String> imNames = new ArrayList<>();
        for (Object row : ContactApi.classMembers(s, cls.getString("classId"))) {
            String id = ((JSONObject) row).getString("userId");
            if (((JSONObject) row).containsKey("childGud") && !members.contains(id)) {
                members.add(id);
                imNames.add(s.imName(id));
            }
        }
        long jgGroupId = JMessageClient.newGroup(StandInServer.imName(master), cls.getString("className"), imNames, nextJgGroupId());
        JSONObject grade = s.findOne("grades", "gradeId", cls.getString("gradeId"));
        JSONObject school = s.findOne("orgs", "orgId", cls.getString("orgId"));
        JSONObject group = new JSONObject(true);
        group.put("id", s.newId("cg_"));
        group.put("classid", cls.getString("classId"));
        group.put("classname", cls.getString("className"));
        group.put("gradename", grade == null ? "" : grade.getString("gradeName"));
        group.put("schoolname", school == null ? "" : school.getString("orgName"));
        group.put("masterid", master.getString("userId"));
        group.put("jggroupid", jgGroupId);
        group.put("remark2", "");
        group.put("members", members);
        s.insert("classGroups", group);
        return StandInServer.ok("创建成功");
    }

    /** An IM group id above those of every work and class group. */
    private long nextJgGroupId() {
        long minId = 0;
        for (String table : new String[]{"workGroups", "classGroups"}) {
            for (JSONObject row : s.table(table)) {
                minId = Math.max(minId, row.getLongValue("jggroupid") + 1);
            }
        }
        return minId;
    }
}
