/*
 * Part of the stand-in for the app's backend server (see StandInServer): sign-ins (attendance
 * check-ins). A sign-in is a row of the table "checkins": id, userid, checkintime ("yyyy-MM-dd
 * HH:mm:ss", China time), checkinpoint, checkinpointdesc, checkinremark, checkinx (latitude),
 * checkiny (longitude) and res (its photos: id, suburl, state, pubtime, checkinid). Uploaded photos
 * wait in "checkinImages" until a sign-in takes them. Who may see everyone's sign-ins is the table
 * "checkinTypes" (userId, userType: area, school or city); anyone else is "user".
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class SignInApi {
    /** A remark may hold fewer UTF-8 bytes than this, as the app allows. */
    private static final int MAX_REMARK_BYTES = 600;
    private final StandInServer s;

    SignInApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("phone/ckcheckininfo/getServerTimeAndOrg", this::serverTimeAndOrg);
        s.route("phone/ckcheckinres/uploadCheckInImage", this::uploadImage);
        s.route("phone/ckcheckininfo/saveCheckinInfo", this::save);
        s.route("phone/ckcheckininfo/getCheckinInfoByUserId", this::checkinsOfUser);
        s.route("phone/ckcheckininfo/getUserTypes", this::userTypes);
        s.route("phone/ckcheckininfo/getUsersWithCheckInsByDeptId", this::usersOfDept);
        s.route("phone/ckcheckininfo/getOrgUsersListByUserIdNameWithCheckIn", this::usersByName);
    }

    private static String now(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return format.format(new Date());
    }

    /** The user's sign-ins whose time starts with the prefix ("yyyy-MM" or "yyyy-MM-dd"), newest first. */
    private List<JSONObject> checkins(String userId, String prefix) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : s.table("checkins")) {
            String time = row.getString("checkintime");
            if (userId.equals(row.getString("userid")) && time != null && time.startsWith(prefix)) list.add(row);
        }
        list.sort((a, b) -> b.getString("checkintime").compareTo(a.getString("checkintime")));
        return list;
    }

    private String orgName(JSONObject user) {
        JSONObject org = s.findOne("orgs", "orgId", user.getString("orgId"));
        return org == null ? "" : org.getString("orgName");
    }

    /** SignBean: the server's time, the user's organisation and today's sign-ins. */
    private Object serverTimeAndOrg(StandInServer.Request r) {
        JSONObject user = s.findOne("users", "userId", r.param("userId"));
        if (user == null) return StandInServer.fail("用户不存在");
        List<JSONObject> today = checkins(user.getString("userId"), now("yyyy-MM-dd"));
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("serverTime", now("yyyy-MM-dd HH:mm:ss"));
        reply.put("userName", user.getString("userName"));
        reply.put("userType", userType(user.getString("userId")));
        reply.put("orgName", orgName(user));
        reply.put("hasCheckIn", !today.isEmpty());
        reply.put("hasCheckInCount", today.size());
        reply.put("hasCheckInTime", today.isEmpty() ? "" : today.get(0).getString("checkintime"));
        return reply;
    }

    /** SubmitSignInfoBean: result 1 and the photo's id, or result 0 when no photo came. */
    private Object uploadImage(StandInServer.Request r) {
        List<String> paths = s.storeUploads(r);
        JSONObject reply = new JSONObject(true);
        if (paths.isEmpty()) {
            reply.put("result", 0);
            return reply;
        }
        JSONObject image = new JSONObject(true);
        image.put("id", s.newId("ckimg_"));
        image.put("suburl", paths.get(0));
        image.put("state", "1");
        image.put("pubtime", now("yyyy-MM-dd HH:mm:ss"));
        s.insert("checkinImages", image);
        reply.put("result", 1);
        reply.put("checkInImgId", image.getString("id"));
        return reply;
    }

    /** BaseResponse: saves a sign-in of userid at the place, with the remark and the uploaded photos. */
    private Object save(StandInServer.Request r) {
        JSONObject user = s.findOne("users", "userId", r.param("userid"));
        if (user == null) return StandInServer.fail("用户不存在");
        if (r.param("checkinpoint") == null || r.param("checkinx") == null || r.param("checkiny") == null) {
            return StandInServer.fail("签到地点信息不完整");
        }
        String remark = r.param("checkinremark") == null ? "" : r.param("checkinremark");
        if (remark.getBytes(StandardCharsets.UTF_8).length >= MAX_REMARK_BYTES) return StandInServer.fail("备注过长");
        JSONObject row = new JSONObject(true);
        row.put("id", s.newId("ck_"));
        JSONArray res = new JSONArray();
        String ids = r.param("checkinimgids");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JSONObject image = s.findOne("checkinImages", "id", id.trim());
            if (image == null) return StandInServer.fail("图片不存在");
            image.put("checkinid", row.getString("id"));
            res.add(image);
        }
        row.put("userid", user.getString("userId"));
        row.put("checkintime", now("yyyy-MM-dd HH:mm:ss"));
        row.put("checkinpoint", r.param("checkinpoint"));
        row.put("checkinpointdesc", r.param("checkinpointdesc") == null ? "" : r.param("checkinpointdesc"));
        row.put("checkinremark", remark);
        row.put("checkinx", r.param("checkinx"));
        row.put("checkiny", r.param("checkiny"));
        row.put("res", res);
        s.insert("checkins", row);
        return StandInServer.ok("签到成功");
    }

    /** CheckInfoBean: the user's name, organisation and sign-ins in the month searchDate ("yyyy-MM"). */
    private Object checkinsOfUser(StandInServer.Request r) {
        JSONObject user = s.findOne("users", "userId", r.param("userId"));
        if (user == null) return StandInServer.fail("用户不存在");
        String month = r.param("searchDate");
        if (month == null || !month.matches("\\d{4}-\\d{2}")) return StandInServer.fail("日期格式不正确");
        List<JSONObject> list = checkins(user.getString("userId"), month);
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("userName", user.getString("userName"));
        reply.put("header", user.getString("header"));
        reply.put("orgName", orgName(user));
        reply.put("checkInCount", list.size());
        reply.put("datas", list);
        return reply;
    }

    private String userType(String userId) {
        JSONObject type = s.findOne("checkinTypes", "userId", userId);
        return type == null ? "user" : type.getString("userType");
    }

    /** CheckSignInfoPermissonBean: the user's sign-in role. */
    private Object userTypes(StandInServer.Request r) {
        if (s.findOne("users", "userId", r.param("userId")) == null) return StandInServer.fail("用户不存在");
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("userType", userType(r.param("userId")));
        return reply;
    }

    /** One person with this month's sign-in count, under the name field the bean reads. */
    private JSONObject person(JSONObject user, String nameField) {
        JSONObject row = new JSONObject(true);
        row.put("userId", user.getString("userId"));
        row.put(nameField, user.getString("userName"));
        row.put("header", user.getString("header"));
        row.put("checkins", checkins(user.getString("userId"), now("yyyy-MM")).size());
        return row;
    }

    /** SignUserBean: the staff of the department deptId with this month's sign-in counts. */
    private Object usersOfDept(StandInServer.Request r) {
        String deptId = r.param("deptId");
        if (s.findOne("departments", "departmentId", deptId) == null) return StandInServer.fail("部门不存在");
        JSONArray list = new JSONArray();
        for (JSONObject user : s.table("users")) {
            if (deptId.equals(user.getString("deptId"))) list.add(person(user, "userName"));
        }
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("datas", list);
        return reply;
    }

    /** UserSignInBean: the staff of userId's organisation whose name holds content, with this month's counts. */
    private Object usersByName(StandInServer.Request r) {
        JSONObject me = s.findOne("users", "userId", r.param("userId"));
        if (me == null) return StandInServer.fail("用户不存在");
        String content = r.param("content") == null ? "" : r.param("content");
        JSONArray list = new JSONArray();
        for (JSONObject user : s.table("users")) {
            if (user.getString("deptId") == null || !me.getString("orgId").equals(user.getString("orgId"))) continue;
            if (user.getString("userName").contains(content)) list.add(person(user, "realName"));
        }
        return StandInServer.ok("获取成功", list);
    }
}
