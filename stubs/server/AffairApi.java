/*
 * Part of the stand-in for the app's backend server (see StandInServer): the affairs on the home's
 * first tab. The channels (phone/getAffairsTypes, from the seed's affairsTypes with each one's
 * default status, 0 = key channel; phone/updateAffairsTypes keeps a user's choice in userAffairs),
 * the messages of one channel (phone/getClientMsgs, from the seed's clientMsgs, whose type is the
 * channel's code; "all" holds them all) and a user's region role
 * (phone/ckcheckininfo/getUserRoleByUserId).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class AffairApi {
    private final StandInServer s;

    AffairApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("phone/getAffairsTypes", this::affairsTypes);
        s.route("phone/updateAffairsTypes", this::updateAffairsTypes);
        s.route("phone/getClientMsgs", this::clientMsgs);
        s.route("phone/ckcheckininfo/getUserRoleByUserId", this::userRole);
    }

    /** BaseResult.AffairListBean: every channel with the user's status, in the table's order. */
    private Object affairsTypes(StandInServer.Request r) {
        String userId = r.param("userId");
        if (s.findOne("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        JSONArray data = new JSONArray();
        List<JSONObject> types = s.table("affairsTypes");
        for (int i = 0; i < types.size(); i++) {
            JSONObject type = types.get(i);
            JSONObject affair = new JSONObject(true);
            affair.put("id", type.getString("id"));
            affair.put("affairscode", type.getString("affairscode"));
            affair.put("affairsname", type.getString("affairsname"));
            affair.put("status", statusOf(userId, type));
            affair.put("index", i);
            data.add(affair);
        }
        return StandInServer.ok("获取成功", data);
    }

    private int statusOf(String userId, JSONObject type) {
        for (JSONObject row : s.table("userAffairs")) {
            if (userId.equals(row.getString("userId")) && type.getString("id").equals(row.getString("affairsId"))) {
                return row.getIntValue("status");
            }
        }
        return type.getIntValue("status");
    }

    /** BaseResult: sets the user's status of one channel (0 = key channel). */
    private Object updateAffairsTypes(StandInServer.Request r) {
        String userId = r.param("userId");
        String affairsId = r.param("affairsId");
        String status = r.param("status");
        if (s.findOne("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        if (s.findOne("affairsTypes", "id", affairsId) == null) return StandInServer.fail("频道不存在");
        if (status == null || !status.matches("\\d+")) return StandInServer.fail("状态错误");
        for (JSONObject row : s.table("userAffairs")) {
            if (userId.equals(row.getString("userId")) && affairsId.equals(row.getString("affairsId"))) {
                row.put("status", Integer.parseInt(status));
                return StandInServer.ok("修改成功");
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("userId", userId);
        row.put("affairsId", affairsId);
        row.put("status", Integer.parseInt(status));
        s.insert("userAffairs", row);
        return StandInServer.ok("修改成功");
    }

    /**
     * AffairsBean: the user's messages of the channel named affairsName, newest first, each with
     * its app's name and page; waitCheckCount counts the user's unread messages of every channel.
     */
    private Object clientMsgs(StandInServer.Request r) {
        String userId = r.param("userId");
        if (s.findOne("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        JSONObject channel = s.findOne("affairsTypes", "affairsname", r.param("affairsName"));
        if (channel == null) return StandInServer.fail("频道不存在");
        String code = channel.getString("affairscode");
        JSONArray msgs = new JSONArray();
        int unread = 0;
        for (JSONObject row : s.table("clientMsgs")) {
            if (!userId.equals(row.getString("userId"))) continue;
            boolean read = row.getBooleanValue("read");
            if (!read) unread++;
            if (!"all".equals(code) && !code.equals(row.getString("type"))) continue;
            JSONObject app = s.findOne("apps", "clientId", row.getString("clientId"));
            JSONObject msg = new JSONObject(true);
            msg.put("clientMsgId", row.getString("clientMsgId"));
            msg.put("clientId", row.getString("clientId"));
            msg.put("clientName", app == null ? "" : app.getString("clientName"));
            msg.put("jumpUrl", app == null ? "" : s.url() + app.getString("jumpUrl"));
            msg.put("type", row.getString("type"));
            msg.put("title", row.getString("title"));
            msg.put("msg", row.getString("msg"));
            msg.put("msgTime", row.getString("msgTime"));
            msg.put("readFlag", read ? "1" : "0");
            msgs.add(msg);
        }
        msgs.sort((a, b) -> String.valueOf(((JSONObject) b).getString("msgTime")).compareTo(String.valueOf(((JSONObject) a).getString("msgTime"))));
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("waitCheckCount", unread);
        reply.put("clientMsgs", msgs);
        return reply;
    }

    /** UserIdSupplementBean: the user's userType and the organisation above the user. */
    private Object userRole(StandInServer.Request r) {
        JSONObject user = s.findOne("users", "userId", r.param("userId"));
        if (user == null) return StandInServer.fail("用户不存在");
        JSONObject org = s.findOne("orgs", "orgId", user.getString("orgId"));
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("userType", user.getString("userType"));
        reply.put("parentOrgId", user.getString("orgId"));
        reply.put("parentOrgName", org == null ? "" : org.getString("orgName"));
        return reply;
    }
}
