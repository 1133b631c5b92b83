/*
 * Part of the stand-in for the app's backend server (see StandInServer): the applications tab.
 * The apps (phone/getAllClients, from the seed's apps; a user's common ones are the seed's
 * usedClients, a comma list per user id, kept by phone/editUsedClients), the record of each
 * app opened (phone/biapplicationusage/insert, into appUsage) and the web apps' own pages: each
 * app's jumpUrl page greets the user whose login token it is given, and its <jumpUrl>/api/key_main
 * page (the locator's) names whose device tnum is.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class AppApi {
    private final StandInServer s;

    AppApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("phone/getAllClients", this::allClients);
        s.route("phone/editUsedClients", this::editUsedClients);
        s.route("phone/biapplicationusage/insert", this::usage);
        for (JSONObject app : s.table("apps")) {
            String page = app.getString("jumpUrl").replaceFirst("\\?.*", "");
            s.route(page, r -> appPage(app, r));
            s.route(page + "/api/key_main", this::locatorPage);
        }
    }

    /** BaseResult.GetAllAppResult: the user's common app ids, the other ids, and every app. */
    private Object allClients(StandInServer.Request r) {
        String userId = r.param("userId");
        if (s.findOne("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        List<String> used = usedIds(userId);
        List<String> unused = new ArrayList<>();
        JSONArray all = new JSONArray();
        for (JSONObject app : s.table("apps")) {
            JSONObject bean = app.clone();
            bean.put("jumpUrl", s.url() + app.getString("jumpUrl"));
            all.add(bean);
            if (!used.contains(app.getString("clientId"))) unused.add(app.getString("clientId"));
        }
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("usedClients", String.join(",", used));
        reply.put("unUsedClients", String.join(",", unused));
        reply.put("allClients", all);
        return reply;
    }

    /** The user's common app ids, in the user's order, known apps only. */
    private List<String> usedIds(String userId) {
        List<String> ids = new ArrayList<>();
        String list = s.db.getJSONObject("usedClients").getString(userId);
        for (String id : list == null ? new String[0] : list.split(",")) {
            if (s.findOne("apps", "clientId", id) != null && !ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    /** BaseResult: keeps usedClientIds (the known ones) as the user's common apps. */
    private Object editUsedClients(StandInServer.Request r) {
        String userId = r.param("userId");
        if (s.findOne("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        List<String> ids = new ArrayList<>();
        String list = r.param("usedClientIds");
        for (String id : list == null ? new ArrayList<String>() : Arrays.asList(list.split(","))) {
            if (s.findOne("apps", "clientId", id) != null && !ids.contains(id)) ids.add(id);
        }
        s.db.getJSONObject("usedClients").put(userId, String.join(",", ids));
        return StandInServer.ok("保存成功");
    }

    /** BaseResponse: records that accessUserId opened appid. */
    private Object usage(StandInServer.Request r) {
        if (r.param("accessUserId") == null || r.param("appid") == null) return StandInServer.fail("参数错误");
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"accessUserId", "appid", "accessSources", "accessSchoolId", "accessRegionId"}) {
            row.put(key, r.param(key));
        }
        s.insert("appUsage", row);
        return StandInServer.ok("记录成功");
    }

    /** The app's page: greets the user the token was issued to, if it is username's. */
    private Object appPage(JSONObject app, StandInServer.Request r) {
        JSONObject user = s.findOne("users", "userId", s.userIdOfToken(r.param("token")));
        String name = r.param("username");
        boolean signedIn = user != null && name != null
                && (name.equals(user.getString("loginName")) || name.equals(user.getString("mobile")));
        return page(app.getString("clientName"), signedIn ? "欢迎，" + user.getString("realName") : "请先登录");
    }

    /** The locator's page of the device tnum (a user's login name). */
    private Object locatorPage(StandInServer.Request r) {
        JSONObject user = s.findOne("users", "loginName", r.param("tnum"));
        return page("定位", user == null ? "设备不存在" : user.getString("realName") + "的位置");
    }

    private static Object page(String title, String text) {
        return StandInServer.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>"
                + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>");
    }
}
