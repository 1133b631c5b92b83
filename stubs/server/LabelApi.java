/*
 * Part of the stand-in for the app's backend server (see StandInServer): a user's contact labels
 * and the people in one label. Labels are rows of the table "labels": id, labelName, userId (the
 * owner) and members (user ids).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class LabelApi {
    private final StandInServer s;

    LabelApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("phone/getLabelList", this::labelList);
        s.route("phone/getLabelDetail", this::labelDetail);
    }

    /** ContactLabelListBean: sign, msg, data (id, labelName, num) of the labels of userId. */
    private Object labelList(StandInServer.Request r) {
        String userId = r.param("userId");
        if (s.findOne("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        JSONArray list = new JSONArray();
        for (JSONObject label : s.table("labels")) {
            if (!userId.equals(label.getString("userId"))) continue;
            JSONObject row = new JSONObject(true);
            row.put("id", label.getString("id"));
            row.put("labelName", label.getString("labelName"));
            row.put("num", members(label).size());
            list.add(row);
        }
        return StandInServer.ok("获取成功", list);
    }

    /** LablePersonCommonBean: sign, msg, data (userId, userName, header, type) of userId's label labelId. */
    private Object labelDetail(StandInServer.Request r) {
        JSONObject label = s.findOne("labels", "id", r.param("labelId"));
        if (label == null || !label.getString("userId").equals(r.param("userId"))) return StandInServer.fail("标签不存在");
        return StandInServer.ok("获取成功", members(label));
    }

    private JSONArray members(JSONObject label) {
        JSONArray list = new JSONArray();
        JSONArray ids = label.getJSONArray("members");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject user = s.findOne("users", "userId", ids.getString(i));
            if (user == null) continue;
            JSONObject row = new JSONObject(true);
            row.put("userId", user.getString("userId"));
            row.put("userName", user.getString("userName"));
            row.put("header", user.getString("header"));
            row.put("type", user.getString("loginUserType"));
            list.add(row);
        }
        return list;
    }
}
