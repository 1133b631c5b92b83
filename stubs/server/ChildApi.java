/*
 * Part of the stand-in for the app's backend server (see StandInServer): a guardian's children,
 * kept as the student user ids in the guardian's "children" field of the seed's users: the lists
 * (phone/getChildrenList, phone/getchildrenList, phone/getChildByGud), binding and unbinding a
 * student with a token from phone/getLoginToken (phone/gudBindStudent, phone/gudUnBindStudent),
 * and adding a child by its student account and password or deleting one (phone/addChildren,
 * phone/deleteChildren).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ChildApi {
    private final StandInServer s;

    ChildApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("phone/getChildrenList", r -> childList(r.param("userId"), "studentName"));
        s.route("phone/getchildrenList", r -> childList(r.param("userId"), "studentRealName"));
        s.route("phone/getChildByGud", this::childByGuardian);
        s.route("phone/gudBindStudent", r -> bindWithToken(r, true));
        s.route("phone/gudUnBindStudent", r -> bindWithToken(r, false));
        s.route("phone/addChildren", this::addChild);
        s.route("phone/deleteChildren", this::deleteChild);
    }

    /** The guardian's children field (created empty when missing). */
    private static JSONArray children(JSONObject guardian) {
        JSONArray children = guardian.getJSONArray("children");
        if (children == null) {
            children = new JSONArray();
            guardian.put("children", children);
        }
        return children;
    }

    /** ChlidInfoBean / StudentInfoBean: data[] of studentUserId and the name under nameField. */
    private Object childList(String userId, String nameField) {
        JSONObject guardian = s.findOne("users", "userId", userId);
        if (guardian == null) return StandInServer.fail("用户不存在");
        JSONArray data = new JSONArray();
        for (Object id : children(guardian)) {
            JSONObject student = s.findOne("users", "userId", String.valueOf(id));
            if (student == null) continue;
            JSONObject row = new JSONObject(true);
            row.put("studentUserId", student.getString("userId"));
            row.put(nameField, student.getString("realName"));
            data.add(row);
        }
        return StandInServer.ok("获取成功", data);
    }

    /** GetChildByGudbean: the login name of the guardian's first child. */
    private Object childByGuardian(StandInServer.Request r) {
        JSONObject guardian = s.findOne("users", "userId", r.param("userId"));
        JSONArray children = guardian == null ? new JSONArray() : children(guardian);
        JSONObject student = children.isEmpty() ? null : s.findOne("users", "userId", children.getString(0));
        if (student == null) return StandInServer.fail("未绑定学生");
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("loginName", student.getString("loginName"));
        return reply;
    }

    /** BaseResponse: binds (or unbinds) studentId to userId, whose token it must be. */
    private Object bindWithToken(StandInServer.Request r, boolean bind) {
        String userId = r.param("userId");
        JSONObject guardian = s.findOne("users", "userId", userId);
        if (guardian == null) return StandInServer.fail("用户不存在");
        if (userId == null || !userId.equals(s.userIdOfToken(r.param("token")))) {
            return StandInServer.fail("登录已失效，请重新登录");
        }
        JSONObject student = s.findOne("users", "userId", r.param("studentId"));
        if (student == null || !"Student".equals(student.getString("loginUserType"))) {
            return StandInServer.fail("学生不存在");
        }
        JSONArray children = children(guardian);
        String studentId = student.getString("userId");
        if (bind) {
            if (children.contains(studentId)) return StandInServer.fail("该学生已绑定");
            children.add(studentId);
            return StandInServer.ok("绑定成功");
        }
        if (!children.remove(studentId)) return StandInServer.fail("未绑定该学生");
        return StandInServer.ok("解绑成功");
    }

    /** StudentInfoBean: adds the student of this account and password to userId's children; the list after. */
    private Object addChild(StandInServer.Request r) {
        JSONObject guardian = s.findOne("users", "userId", r.param("userId"));
        if (guardian == null) return StandInServer.fail("用户不存在");
        JSONObject student = s.findOne("users", "loginName", r.param("studentLoginName"));
        String password = StandInServer.passwordHash(r.param("studentPassword"));
        if (student == null || !"Student".equals(student.getString("loginUserType"))
                || password == null || !password.equals(student.getString("password"))) {
            return StandInServer.fail("学生账号或密码错误");
        }
        JSONArray children = children(guardian);
        if (children.contains(student.getString("userId"))) return StandInServer.fail("该孩子已添加");
        children.add(student.getString("userId"));
        return childList(guardian.getString("userId"), "studentRealName");
    }

    /** StudentInfoBean: removes studentUserId from userId's children; the list after. */
    private Object deleteChild(StandInServer.Request r) {
        JSONObject guardian = s.findOne("users", "userId", r.param("userId"));
        if (guardian == null) return StandInServer.fail("用户不存在");
        if (!children(guardian).remove(r.param("studentUserId"))) return StandInServer.fail("未找到该孩子");
        return childList(guardian.getString("userId"), "studentRealName");
    }
}
