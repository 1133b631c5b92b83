/*
 * Part of the stand-in for the app's backend server (see StandInServer): what the "me" tab's menu
 * reads besides the profile: the help centre (helper.json and its page helpCenter, from the seed's
 * helpTopics), the app's published version (update.json, from the seed's appVersion), a user's
 * data report page (dataReport, counted from the seed's tables) and the read mark of a message
 * that a web app was opened for (phone/updateClientMsgReadStatus, the seed's clientMsgs).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class PersonalMenuApi {
    private final StandInServer s;

    PersonalMenuApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("helper.json", this::helper);
        s.route("helpCenter", this::helpCenter);
        s.route("update.json", r -> s.db.getJSONObject("appVersion"));
        s.route("dataReport", this::dataReport);
        s.route("phone/updateClientMsgReadStatus", this::updateClientMsgReadStatus);
    }

    /** HelpCenterBean: sign and help.url, the help centre page of this server. */
    private Object helper(StandInServer.Request r) {
        JSONObject help = new JSONObject(true);
        help.put("url", s.url() + "helpCenter");
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("help", help);
        return reply;
    }

    /** The help centre page: every question of helpTopics with its answer. */
    private Object helpCenter(StandInServer.Request r) {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>帮助中心</title></head><body><h1>帮助中心</h1>");
        for (JSONObject topic : s.table("helpTopics")) {
            page.append("<h3>").append(escape(topic.getString("question"))).append("</h3><p>")
                    .append(escape(topic.getString("answer"))).append("</p>");
        }
        return StandInServer.html(page.append("</body></html>").toString());
    }

    /** The data report page of userId: who the user is and what the user has in the organisation. */
    private Object dataReport(StandInServer.Request r) {
        String userId = r.param("userId");
        JSONObject user = s.findOne("users", "userId", userId);
        if (user == null) {
            return StandInServer.html("<html><head><meta charset=\"utf-8\"><title>数据中心</title></head><body><p>用户不存在</p></body></html>");
        }
        JSONObject org = s.findOne("orgs", "orgId", user.getString("orgId"));
        JSONObject dept = s.findOne("departments", "departmentId", user.getString("deptId"));
        int friends = 0;
        for (JSONObject row : s.table("friends")) {
            if (userId.equals(row.getString("userId"))) friends++;
        }
        int groups = countMember("workGroups", userId) + countMember("classGroups", userId);
        int sent = 0;
        int read = 0;
        for (JSONObject notice : s.table("notices")) {
            if (userId.equals(notice.getString("senduserid"))) sent++;
            JSONArray readBy = notice.getJSONArray("readBy");
            if (readBy != null && readBy.contains(userId)) read++;
        }
        int checkins = 0;
        for (JSONObject row : s.table("checkins")) {
            if (userId.equals(row.getString("userid"))) checkins++;
        }
        return StandInServer.html("<html><head><meta charset=\"utf-8\"><title>数据中心</title></head><body>"
                + "<h1>" + escape(user.getString("realName")) + "</h1>"
                + "<p>单位：" + escape(org == null ? "" : org.getString("orgName")) + "</p>"
                + "<p>部门：" + escape(dept == null ? "" : dept.getString("departmentName")) + "</p>"
                + "<p>好友：" + friends + "</p>"
                + "<p>群组：" + groups + "</p>"
                + "<p>发布通知：" + sent + "</p>"
                + "<p>已读通知：" + read + "</p>"
                + "<p>签到：" + checkins + "</p>"
                + "</body></html>");
    }

    private int countMember(String table, String userId) {
        int n = 0;
        for (JSONObject group : s.table(table)) {
            JSONArray members = group.getJSONArray("members");
            if (members != null && members.contains(userId)) n++;
        }
        return n;
    }

    /** BaseResult: marks clientMsgId read for userId; fails for a message that isn't there. */
    private Object updateClientMsgReadStatus(StandInServer.Request r) {
        String userId = r.param("userId");
        for (JSONObject msg : s.table("clientMsgs")) {
            if (msg.getString("clientMsgId").equals(r.param("clientMsgId")) && msg.getString("userId").equals(userId)) {
                msg.put("read", true);
                return StandInServer.ok("已读");
            }
        }
        return StandInServer.fail("消息不存在");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
