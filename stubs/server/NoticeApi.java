/*
 * Part of the stand-in for the app's backend server (see StandInServer): a group's notices, ten a
 * page, one notice, confirming it ("我已知晓") and the list of who has / has not confirmed, for
 * work groups (phone/imworkgroupnotice/...) and class groups (phone/imclasscroupnotice/...).
 *
 * Shape of a row of the seed's "notices" table (PublicNotice/EditNotice's endpoints write the
 * same shape): id, workgroupid (or ""), classgroupid (or ""), title, content, pubtime
 * ("yyyy-MM-dd HH:mm:ss"), senduserid, readBy (the ids of the users who confirmed it) and imgs
 * (list of {id, suburl}: the uploaded file's id and its server path). The replies add read (1
 * when the asking user is in readBy), readed / unread (counts over the group's members, as
 * Strings), sendusername and senduserhead. A group's members are the "members" of its row in
 * "workGroups" / "classGroups". Newest pubtime first.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class NoticeApi {
    private final StandInServer s;

    NoticeApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        for (String type : new String[]{"imworkgroupnotice", "imclasscroupnotice"}) {
            boolean work = type.equals("imworkgroupnotice");
            s.route("phone/" + type + "/pageList", r -> pageList(r, work));
            s.route("phone/" + type + "/actnoticeconfirm", r -> confirm(r, work));
            s.route("phone/" + type + "/loadReadList", r -> loadReadList(r, work));
        }
        s.route("phone/imworkgroupnotice/loadWithRead", r -> load(r.param("noticeId"), r.param("userId"), true));
        s.route("phone/imclasscroupnotice/load", r -> load(r.param("id"), r.param("userId"), false));
    }

    /** GroupNoticeBean: the group's notices, page "offset" (1-based; 0 is the first page too) of "pagesize". */
    private Object pageList(StandInServer.Request r, boolean work) {
        String groupId = r.param(work ? "workgroupid" : "classgroupid");
        JSONObject group = group(groupId, work);
        if (group == null) return StandInServer.fail("群不存在");
        int size = number(r.param("pagesize"), 10);
        int page = Math.max(1, number(r.param("offset"), 1));
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject row : s.table("notices")) {
            if (groupId.equals(row.getString(work ? "workgroupid" : "classgroupid"))) all.add(row);
        }
        all.sort((a, b) -> String.valueOf(b.getString("pubtime")).compareTo(String.valueOf(a.getString("pubtime"))));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            data.add(bean(all.get(i), group, r.param("userid")));
        }
        return StandInServer.ok("获取成功", data);
    }

    /** GroupNoticeBean with the one notice in data[0]; read is the asking user's when given. */
    private Object load(String id, String userId, boolean work) {
        JSONObject row = s.findOne("notices", "id", id);
        JSONObject group = row == null ? null : groupOf(row, work);
        if (group == null) return StandInServer.fail("通知不存在");
        JSONArray data = new JSONArray();
        data.add(bean(row, group, userId));
        return StandInServer.ok("获取成功", data);
    }

    /** BaseResponse: the user (a member of the notice's group) has read notice cgnId. */
    private Object confirm(StandInServer.Request r, boolean work) {
        JSONObject row = s.findOne("notices", "id", r.param("cgnId"));
        JSONObject group = row == null ? null : groupOf(row, work);
        if (group == null) return StandInServer.fail("通知不存在");
        String userId = r.param("userId");
        if (!members(group).contains(userId)) return StandInServer.fail("不是群成员");
        JSONArray readBy = row.getJSONArray("readBy");
        if (readBy == null) {
            readBy = new JSONArray();
            row.put("readBy", readBy);
        }
        if (!readBy.contains(userId)) readBy.add(userId);
        return StandInServer.ok("确认成功");
    }

    /** FeedbackResponse: the group's members who have (readState 1) or have not (0) confirmed. */
    private Object loadReadList(StandInServer.Request r, boolean work) {
        JSONObject row = s.findOne("notices", "id", r.param("noticeId"));
        JSONObject group = row == null ? null : groupOf(row, work);
        if (group == null) return StandInServer.fail("通知不存在");
        boolean wantRead = number(r.param("readState"), 0) == 1;
        JSONArray data = new JSONArray();
        for (String userId : members(group)) {
            if (readBy(row).contains(userId) != wantRead) continue;
            JSONObject user = s.findOne("users", "userId", userId);
            JSONObject item = new JSONObject(true);
            item.put("userid", userId);
            item.put("realname", user == null ? userId : user.getString("realName"));
            item.put("head", user == null ? "" : user.getString("header"));
            item.put("remark", wantRead ? "已确认" : "未确认");
            data.add(item);
        }
        return StandInServer.ok("获取成功", data);
    }

    private JSONObject bean(JSONObject row, JSONObject group, String userId) {
        JSONObject bean = new JSONObject(true);
        bean.putAll(row);
        bean.remove("readBy");
        List<String> members = members(group);
        int readed = 0;
        for (String id : readBy(row)) {
            if (members.contains(id)) readed++;
        }
        JSONObject sender = s.findOne("users", "userId", row.getString("senduserid"));
        bean.put("read", readBy(row).contains(userId) ? 1 : 0);
        bean.put("readed", String.valueOf(readed));
        bean.put("unread", String.valueOf(members.size() - readed));
        bean.put("sendusername", sender == null ? "" : sender.getString("realName"));
        bean.put("senduserhead", sender == null ? "" : sender.getString("header"));
        if (bean.get("imgs") == null) bean.put("imgs", new JSONArray());
        return bean;
    }

    private JSONObject groupOf(JSONObject notice, boolean work) {
        return group(notice.getString(work ? "workgroupid" : "classgroupid"), work);
    }

    private JSONObject group(String id, boolean work) {
        return id == null || id.isEmpty() ? null : s.findOne(work ? "workGroups" : "classGroups", "id", id);
    }

    private static List<String> members(JSONObject group) {
        JSONArray members = group.getJSONArray("members");
        return members == null ? new ArrayList<>() : members.toJavaList(String.class);
    }

    private static List<String> readBy(JSONObject notice) {
        JSONArray readBy = notice.getJSONArray("readBy");
        return readBy == null ? new ArrayList<>() : readBy.toJavaList(String.class);
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
