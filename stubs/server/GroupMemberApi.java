/*
 * Part of the stand-in for the app's backend server (see StandInServer): a group's members and
 * removing a class-group member, looking up and handing over a class group's administrator, a
 * group's album (uploading a picture, adding it, deleting it, setting one as the banner) and
 * renaming a work group.
 *
 * A group's members are the "members" (user ids) of its row in "workGroups" / "classGroups"; a
 * member row's id is "<group id>:<user id>"; role 0 is the group's masterid, 1 a teacher, 2 anyone
 * else. Album pictures are rows of the table "groupHeads": id, groupid, work (boolean), head (the
 * picture's server path), remark1 (its file name); at most 12 a group. The banner is the group
 * row's remark2.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;

final class GroupMemberApi {
    private static final int ALBUM_LIMIT = 12;
    private final StandInServer s;

    GroupMemberApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("phone/imclassgroupuserfk/loadByClassGroupId", r -> members(r.param("classGroupId"), false));
        s.route("phone/imworkgroupuserfk/loadByWordGroupId", r -> members(r.param("workGroupId"), true));
        s.route("phone/imclassgroupuserfk/delete", this::removeMember);
        s.route("phone/imclassgroup/checkUserInfo", this::checkUserInfo);
        s.route("phone/imclassgroup/transferMaster", this::transferMaster);
        s.route("phone/imworkgroup/update", this::renameWorkGroup);
        s.route("phone/imworkgroup/setWorkBanner", r -> setBanner(r.param("gId"), r.param("subUrl"), true));
        s.route("phone/imclassgroup/setClassBanner", r -> setBanner(r.param("clsId"), r.param("subUrl"), false));
        for (String type : new String[]{"imworkcrouphead", "imclasscrouphead"}) {
            boolean work = type.equals("imworkcrouphead");
            s.route("phone/" + type + "/loadBycgId", r -> album(r.param("cgId"), work));
            s.route("phone/" + type + "/delete", this::deletePicture);
            s.route("phone/" + type + "/" + (work ? "workHeader" : "classHeader"), this::uploadPicture);
        }
        s.route("phone/imworkcrouphead/insert", r -> insertPicture(r.param("workgroupid"), r.param("workgrouphead"), null, true));
        s.route("phone/imclasscrouphead/insert", r -> insertPicture(r.param("classgroupid"), r.param("chassgrouphead"), r.param("remark1"), false));
    }

    /** GroupMembersBean: the group's members. */
    private Object members(String groupId, boolean work) {
        JSONObject group = group(groupId, work);
        if (group == null) return StandInServer.fail("群不存在");
        JSONArray data = new JSONArray();
        for (String userId : memberIds(group)) {
            JSONObject user = s.findOne("users", "userId", userId);
            String type = user == null ? "" : user.getString("loginUserType");
            int role = userId.equals(group.getString("masterid")) ? 0 : "Teacher".equals(type) ? 1 : 2;
            JSONObject item = new JSONObject(true);
            item.put("id", groupId + ":" + userId);
            item.put("userid", userId);
            item.put("role", role);
            item.put("remark1", user == null ? userId : user.getString("realName"));
            item.put("remark2", role == 0 ? "管理员" : roleName(type));
            item.put("remark3", user == null ? "" : user.getString("header"));
            data.add(item);
        }
        return StandInServer.ok("获取成功", data);
    }

    /** BaseResponse: member row "id" leaves its class group; the administrator cannot. */
    private Object removeMember(StandInServer.Request r) {
        String id = r.param("id");
        for (JSONObject group : s.table("classGroups")) {
            for (String userId : memberIds(group)) {
                if (!(group.getString("id") + ":" + userId).equals(id)) continue;
                if (userId.equals(group.getString("masterid"))) return StandInServer.fail("无法移除管理员");
                group.getJSONArray("members").remove(userId);
                return StandInServer.ok("移除成功");
            }
        }
        return StandInServer.fail("成员不存在");
    }

    /** AdministratorInfoBean: the user with this login name or mobile, of the class's school. */
    private Object checkUserInfo(StandInServer.Request r) {
        JSONObject user = userOfSchool(r.param("loginName"), r.param("clasId"));
        if (user == null) return StandInServer.fail("该用户不存在或不是本校人员");
        JSONObject org = s.findOne("orgs", "orgId", user.getString("orgId"));
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("ID", user.getString("userId"));
        reply.put("REAL_NAME", user.getString("realName"));
        reply.put("SCHOOL_NAME", org == null ? "" : org.getString("orgName"));
        reply.put("HEADER", user.getString("header"));
        reply.put("TYPE", user.getString("loginUserType"));
        reply.put("STATUS", "1");
        return reply;
    }

    /** BaseResponse: that user becomes the class group's administrator (and a member). */
    private Object transferMaster(StandInServer.Request r) {
        JSONObject group = group(r.param("classgroupid"), false);
        if (group == null) return StandInServer.fail("群不存在");
        JSONObject user = userOfSchool(r.param("loginName"), r.param("clasId"));
        if (user == null) return StandInServer.fail("该用户不存在或不是本校人员");
        String userId = user.getString("userId");
        if (userId.equals(group.getString("masterid"))) return StandInServer.fail("该用户已是管理员");
        group.put("masterid", userId);
        if (!memberIds(group).contains(userId)) group.getJSONArray("members").add(userId);
        return StandInServer.ok("转让成功");
    }

    /** BaseResponse: the work group with this IM group id gets the new name. */
    private Object renameWorkGroup(StandInServer.Request r) {
        String name = r.param("groupname");
        JSONObject group = s.findOne("workGroups", "jggroupid", r.param("jggroupid"));
        if (group == null) return StandInServer.fail("群不存在");
        if (name == null) return StandInServer.fail("群名称不能为空");
        group.put("groupname", name);
        JMessageClient.group(group.getLongValue("jggroupid")).updateName(name, null);
        return StandInServer.ok("修改成功");
    }

    /** BaseResponse: the group's banner becomes the picture at subUrl. */
    private Object setBanner(String groupId, String subUrl, boolean work) {
        JSONObject group = group(groupId, work);
        if (group == null) return StandInServer.fail("群不存在");
        if (subUrl == null) return StandInServer.fail("请选择图片");
        group.put("remark2", subUrl);
        return StandInServer.ok("设置成功");
    }

    /** GroupBannerListBean: the group's album pictures. */
    private Object album(String groupId, boolean work) {
        if (group(groupId, work) == null) return StandInServer.fail("群不存在");
        JSONArray data = new JSONArray();
        for (JSONObject row : pictures(groupId, work)) {
            JSONObject item = new JSONObject(true);
            item.put("id", row.getString("id"));
            item.put(work ? "workgrouphead" : "chassgrouphead", row.getString("head"));
            data.add(item);
        }
        return StandInServer.ok("获取成功", data);
    }

    /** PostGroupPicBean: the uploaded picture's path (filePath + fileName). */
    private Object uploadPicture(StandInServer.Request r) {
        List<String> paths = s.storeUploads(r);
        JSONObject reply = new JSONObject(true);
        if (paths.isEmpty()) {
            reply.put("result", 0);
            reply.put("msg", "没有上传文件");
            return reply;
        }
        String path = paths.get(0);
        int slash = path.lastIndexOf('/') + 1;
        reply.put("result", 1);
        reply.put("filePath", path.substring(0, slash));
        reply.put("fileName", path.substring(slash));
        reply.put("fileid", path.substring(0, slash - 1).replaceAll(".*/", ""));
        return reply;
    }

    /** BaseResponse: an uploaded picture joins the group's album. */
    private Object insertPicture(String groupId, String head, String remark, boolean work) {
        if (group(groupId, work) == null) return StandInServer.fail("群不存在");
        if (head == null) return StandInServer.fail("请选择图片");
        if (pictures(groupId, work).size() >= ALBUM_LIMIT) return StandInServer.fail("群相册图片不能超过12张");
        JSONObject row = new JSONObject(true);
        row.put("id", s.newId("gh_"));
        row.put("groupid", groupId);
        row.put("work", work);
        row.put("head", head);
        row.put("remark1", remark == null ? head.replaceAll(".*/", "") : remark);
        s.insert("groupHeads", row);
        return StandInServer.ok("上传成功", new JSONArray().fluentAdd(row));
    }

    /** BaseResponse: the album picture "id" is removed. */
    private Object deletePicture(StandInServer.Request r) {
        JSONObject row = s.findOne("groupHeads", "id", r.param("id"));
        if (row == null) return StandInServer.fail("图片不存在");
        s.db.getJSONArray("groupHeads").remove(row);
        return StandInServer.ok("删除成功");
    }

    private List<JSONObject> pictures(String groupId, boolean work) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : s.table("groupHeads")) {
            if (groupId.equals(row.getString("groupid")) && work == row.getBooleanValue("work")) rows.add(row);
        }
        return rows;
    }

    /**
     * The user whose login name, else mobile, is the text given (a teacher first when a mobile is
     * shared), when of the same school as the class; else null.
     */
    private JSONObject userOfSchool(String loginNameOrMobile, String classId) {
        JSONObject cls = s.findOne("classes", "classId", classId);
        if (loginNameOrMobile == null || cls == null) return null;
        JSONObject found = s.findOne("users", "loginName", loginNameOrMobile);
        if (found == null) {
            for (JSONObject user : s.table("users")) {
                if (!loginNameOrMobile.equals(user.getString("mobile"))) continue;
                if (found == null || "Teacher".equals(user.getString("loginUserType"))) found = user;
            }
        }
        return found != null && cls.getString("orgId").equals(found.getString("orgId")) ? found : null;
    }

    private JSONObject group(String id, boolean work) {
        return id == null ? null : s.findOne(work ? "workGroups" : "classGroups", "id", id);
    }

    private static List<String> memberIds(JSONObject group) {
        JSONArray members = group.getJSONArray("members");
        if (members == null) {
            members = new JSONArray();
            group.put("members", members);
        }
        return members.toJavaList(String.class);
    }

    private static String roleName(String loginUserType) {
        switch (loginUserType == null ? "" : loginUserType) {
            case "Teacher":
                return "老师";
            case "Guardian":
                return "家长";
            case "Student":
                return "学生";
            case "Executive":
                return "行政人员";
            default:
                return "";
        }
    }
}
