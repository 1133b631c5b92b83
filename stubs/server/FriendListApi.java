/*
 * Part of the stand-in for the app's backend server (see StandInServer): a user's friends (list,
 * search, delete) and the friend requests sent to them (list, agree, refuse), kept in the seed's
 * "friends" (one row per direction: userId has friendId) and "friendRequests" (userId asks friendId;
 * status "0" pending, "1" agreed, "2" refused) tables.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

final class FriendListApi {
    /** First GB2312 code of each pinyin initial (no I, U, V), ending with the end of level 1. */
    private static final int[] GB_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private final StandInServer s;

    FriendListApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("phone/findMyFriends", this::findMyFriends);
        s.route("phone/searchFromFriendsByNo", this::searchFromFriends);
        s.route("phone/delFriend", this::delFriend);
        s.route("phone/showApplyList", this::showApplyList);
        s.route("phone/doFriendApply", this::doFriendApply);
    }

    /** BaseResult.FriendListInfo: sign, data[] of userId's friends. */
    private Object findMyFriends(StandInServer.Request r) {
        return friends(r.param("userId"), null);
    }

    /** ContactsSearchListBean: userId's friends whose name, mobile, login name or id contains content (all when empty). */
    private Object searchFromFriends(StandInServer.Request r) {
        String content = r.param("content");
        return friends(r.param("userId"), content == null ? "" : content);
    }

    private Object friends(String userId, String content) {
        if (s.findOne("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        JSONArray data = new JSONArray();
        for (JSONObject row : s.table("friends")) {
            JSONObject friend = s.findOne("users", "userId", row.getString("friendId"));
            if (!userId.equals(row.getString("userId")) || friend == null) continue;
            if (content != null && !matches(friend, content)) continue;
            JSONObject bean = new JSONObject(true);
            bean.put("id", row.getString("id"));
            bean.put("friendId", friend.getString("userId"));
            bean.put("friendName", friend.getString("realName"));
            bean.put("header", friend.getString("header"));
            bean.put("remark", friend.getString("description"));
            bean.put("firstLetter", firstLetter(friend.getString("realName")));
            bean.put("type", friend.getString("loginUserType"));
            if (content != null) bean.put("isFriend", true);
            data.add(bean);
        }
        return StandInServer.ok("获取成功", data);
    }

    private static boolean matches(JSONObject user, String content) {
        for (String field : new String[]{"realName", "mobile", "loginName", "userId"}) {
            String value = user.getString(field);
            if (value != null && value.contains(content)) return true;
        }
        return false;
    }

    /** BaseResult: ends the friendship of userId and id (the friend's user id) both ways. */
    private Object delFriend(StandInServer.Request r) {
        String userId = r.param("userId");
        String friendId = r.param("id");
        List<JSONObject> gone = new ArrayList<>();
        for (JSONObject row : s.table("friends")) {
            if ((row.getString("userId").equals(userId) && row.getString("friendId").equals(friendId))
                    || (row.getString("userId").equals(friendId) && row.getString("friendId").equals(userId))) {
                gone.add(row);
            }
        }
        if (gone.isEmpty()) return StandInServer.fail("对方不是你的好友");
        s.db.getJSONArray("friends").removeAll(gone);
        return StandInServer.ok("删除成功");
    }

    /** FriendsRequestResult: the requests sent to userId, newest first; friAppUserId is the request's id. */
    private Object showApplyList(StandInServer.Request r) {
        String userId = r.param("userId");
        if (s.findOne("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : s.table("friendRequests")) {
            if (userId.equals(row.getString("friendId"))) rows.add(row);
        }
        rows.sort((a, b) -> b.getString("applyTime").compareTo(a.getString("applyTime")));
        JSONArray data = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject applicant = s.findOne("users", "userId", row.getString("userId"));
            if (applicant == null) continue;
            JSONObject bean = new JSONObject(true);
            bean.put("friAppUserId", row.getString("id"));
            bean.put("friAppUserRealName", applicant.getString("realName"));
            bean.put("friAppZPZHeader", applicant.getString("header"));
            bean.put("friAppUserStatus", row.getString("status"));
            bean.put("applyTime", row.getString("applyTime"));
            bean.put("friAppType", applicant.getString("loginUserType"));
            data.add(bean);
        }
        return StandInServer.ok("获取成功", data);
    }

    /** CreateGroupBean: agrees to (type "0": both become friends) or refuses (type "1") the pending request id. */
    private Object doFriendApply(StandInServer.Request r) {
        JSONObject request = s.findOne("friendRequests", "id", r.param("id"));
        String type = r.param("type");
        if (request == null) return StandInServer.fail("好友申请不存在");
        if (!"0".equals(type) && !"1".equals(type)) return StandInServer.fail("操作类型错误");
        if (!"0".equals(request.getString("status"))) return StandInServer.fail("该申请已处理");
        request.put("status", "0".equals(type) ? "1" : "2");
        if ("0".equals(type)) {
            addFriend(request.getString("userId"), request.getString("friendId"));
            addFriend(request.getString("friendId"), request.getString("userId"));
        }
        return StandInServer.ok("操作成功");
    }

    private void addFriend(String userId, String friendId) {
        for (JSONObject row : s.table("friends")) {
            if (row.getString("userId").equals(userId) && row.getString("friendId").equals(friendId)) return;
        }
        JSONObject row = new JSONObject(true);
        row.put("id", s.newId("fr_"));
        row.put("userId", userId);
        row.put("friendId", friendId);
        s.insert("friends", row);
    }

    /** The pinyin initial of a name's first character (A-Z as is), "#" when there is none. */
    static String firstLetter(String name) {
        if (name == null || name.isEmpty()) return "#";
        char c = Character.toUpperCase(name.charAt(0));
        if (c >= 'A' && c <= 'Z') return String.valueOf(c);
        byte[] gb = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (gb.length != 2) return "#";
        int code = (gb[0] & 0xff) << 8 | (gb[1] & 0xff);
        for (int i = 0; i < GB_LETTERS.length(); i++) {
            if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) return String.valueOf(GB_LETTERS.charAt(i));
        }
        return "#";
    }
}
