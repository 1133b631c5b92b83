/*
 * Part of the stand-in for the app's backend server (see StandInServer): writing a group's
 * notices, for work groups (phone/imworkgroup...) and class groups (phone/imclasscroup...):
 * uploading a notice picture (.../noticeres, multipart field "files"), publishing (insert),
 * editing (update) and deleting (delete?id=) a notice. Rows go into the seed's "notices" table in
 * the shape NoticeApi documents; an uploaded picture is kept in "noticeFiles" ({id, suburl}) until
 * a notice names its id in "remark4" (ids joined by commas).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class NoticeWriteApi {
    private final StandInServer s;

    NoticeWriteApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("phone/imworkgroupres/noticeres", this::upload);
        s.route("phone/imclasscroupres/noticeres", this::upload);
        for (String type : new String[]{"imworkgroupnotice", "imclasscroupnotice"}) {
            boolean work = type.equals("imworkgroupnotice");
            s.route("phone/" + type + "/insert", r -> insert(r, work));
            s.route("phone/" + type + "/update", r -> update(r, work));
            s.route("phone/" + type + "/delete", r -> delete(r, work));
        }
    }

    /** PostGroupPicBean: result 1 with the stored file's id and path, result 0 without a file. */
    private Object upload(StandInServer.Request r) {
        List<String> paths = s.storeUploads(r);
        if (paths.isEmpty()) {
            JSONObject reply = StandInServer.fail("没有文件");
            reply.put("result", 0);
            return reply;
        }
        String path = paths.get(0);
        JSONObject file = new JSONObject(true);
        file.put("id", s.newId("f_"));
        file.put("suburl", path);
        s.insert("noticeFiles", file);
        JSONObject reply = StandInServer.ok("上传成功");
        reply.put("result", 1);
        reply.put("fileid", file.getString("id"));
        reply.put("filePath", path.substring(0, path.lastIndexOf('/') + 1));
        reply.put("fileName", path.substring(path.lastIndexOf('/') + 1));
        return reply;
    }

    /** BaseResponse: a new notice of a member of the group, with the pictures named in remark4. */
    private Object insert(StandInServer.Request r, boolean work) {
        String groupId = r.param(work ? "workgroupid" : "classgroupid");
        JSONObject group = groupId == null ? null : s.findOne(work ? "workGroups" : "classGroups", "id", groupId);
        if (group == null) return StandInServer.fail("群不存在");
        String sender = r.param("senduserid");
        JSONArray members = group.getJSONArray("members");
        if (members == null || !members.contains(sender)) return StandInServer.fail("不是群成员");
        if (r.param("title") == null || r.param("content") == null) return StandInServer.fail("标题和内容不能为空");
        JSONObject row = new JSONObject(true);
        row.put("id", s.newId("n_"));
        row.put("workgroupid", work ? groupId : "");
        row.put("classgroupid", work ? "" : groupId);
        row.put("title", r.param("title"));
        row.put("content", r.param("content"));
        row.put("pubtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        row.put("senduserid", sender);
        row.put("readBy", new JSONArray());
        row.put("imgs", imgs(r.param("remark4"), new JSONArray()));
        s.insert("notices", row);
        return StandInServer.ok("发布成功");
    }

    /** GroupNoticeBean with the edited notice in data[0]: new title, content and pictures. */
    private Object update(StandInServer.Request r, boolean work) {
        JSONObject row = notice(r.param("id"), work);
        String groupId = r.param(work ? "workgroupid" : "classgroupid");
        if (row == null || (groupId != null && !groupId.equals(row.getString(work ? "workgroupid" : "classgroupid")))) {
            return StandInServer.fail("通知不存在");
        }
        if (r.param("title") == null || r.param("content") == null) return StandInServer.fail("标题和内容不能为空");
        row.put("title", r.param("title"));
        row.put("content", r.param("content"));
        row.put("imgs", imgs(r.param("remark4"), row.getJSONArray("imgs")));
        JSONObject group = s.findOne(work ? "workGroups" : "classGroups", "id", row.getString(work ? "workgroupid" : "classgroupid"));
        JSONObject bean = new JSONObject(true);
        bean.putAll(row);
        bean.remove("readBy");
        JSONArray readBy = row.getJSONArray("readBy");
        JSONArray members = group == null || group.getJSONArray("members") == null ? new JSONArray() : group.getJSONArray("members");
        int readed = 0;
        for (Object id : readBy) {
            if (members.contains(id)) readed++;
        }
        JSONObject sender = s.findOne("users", "userId", row.getString("senduserid"));
        bean.put("read", readBy.contains(row.getString("senduserid")) ? 1 : 0);
        bean.put("readed", String.valueOf(readed));
        bean.put("unread", String.valueOf(members.size() - readed));
        bean.put("sendusername", sender == null ? "" : sender.getString("realName"));
        bean.put("senduserhead", sender == null ? "" : sender.getString("header"));
        JSONArray data = new JSONArray();
        data.add(bean);
        return StandInServer.ok("编辑成功", data);
    }

    /** BaseResponse: the notice is gone. */
    private Object delete(StandInServer.Request r, boolean work) {
        JSONObject row = notice(r.param("id"), work);
        if (row == null) return StandInServer.fail("通知不存在");
        s.db.getJSONArray("notices").remove(row);
        return StandInServer.ok("删除成功");
    }

    /** The notice with this id, when it belongs to a group of this kind. */
    private JSONObject notice(String id, boolean work) {
        JSONObject row = s.findOne("notices", "id", id);
        String groupId = row == null ? null : row.getString(work ? "workgroupid" : "classgroupid");
        return groupId == null || groupId.isEmpty() ? null : row;
    }

    /** The pictures named by the ids (uploaded ones, or ones the notice already has), in order. */
    private JSONArray imgs(String ids, JSONArray current) {
        JSONArray imgs = new JSONArray();
        if (ids == null) return imgs;
        for (String id : ids.split(",")) {
            JSONObject img = s.findOne("noticeFiles", "id", id.trim());
            for (int i = 0; img == null && current != null && i < current.size(); i++) {
                if (id.trim().equals(current.getJSONObject(i).getString("id"))) img = current.getJSONObject(i);
            }
            if (img != null) imgs.add(img);
        }
        return imgs;
    }
}
