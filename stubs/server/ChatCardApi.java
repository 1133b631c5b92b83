/*
 * Part of the stand-in for the app's backend server (see StandInServer): the chat side's person
 * card (phone/personCardInfo) and the activation of a person's IM account before a chat
 * (phone/activeRegisterOtherAccount), both from the seed's users.
 */
package server;

import com.alibaba.fastjson.JSONObject;

final class ChatCardApi {
    private final StandInServer s;

    ChatCardApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("phone/personCardInfo", this::personCardInfo);
        s.route("phone/activeRegisterOtherAccount", this::activeRegisterOtherAccount);
    }

    /** FriendCardInfo / UserCardInfo: otherId's name, avatar, organisation, department, signature, mobile and status ("2" when userId's friend). */
    private Object personCardInfo(StandInServer.Request r) {
        JSONObject user = s.findOne("users", "userId", r.param("otherId"));
        if (user == null) return StandInServer.fail("用户不存在");
        JSONObject card = StandInServer.ok("获取成功");
        card.put("realName", user.getString("realName"));
        card.put("header", user.getString("header"));
        JSONObject org = s.findOne("orgs", "orgId", user.getString("orgId"));
        card.put("orgName", org == null ? "" : org.getString("orgName"));
        JSONObject dept = s.findOne("departments", "departmentId", user.getString("deptId"));
        card.put("deptName", dept == null ? "" : dept.getString("departmentName"));
        card.put("description", user.getString("description"));
        String mobile = user.getString("mobile");
        card.put("mobile", mobile == null || mobile.isEmpty() ? user.getString("phoneNum") : mobile);
        card.put("identity", user.getString("loginUserType"));
        card.put("status", new FriendApi(s).isFriend(r.param("userId"), r.param("otherId")) ? "2" : "1");
        return card;
    }

    /** ActiveUnregisterUserResponse: marks otherId's IM account as activated (kept on the user). */
    private Object activeRegisterOtherAccount(StandInServer.Request r) {
        JSONObject user = s.findOne("users", "userId", r.param("otherId"));
        if (user == null) return StandInServer.fail("用户不存在");
        user.put("imActivated", true);
        return StandInServer.ok("激活成功");
    }
}
