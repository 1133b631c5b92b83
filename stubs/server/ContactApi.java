/*
 * Part of the stand-in for the app's backend server (see StandInServer): the contacts tab and the
 * organisation browser: the count of friend requests waiting for an answer, a school's grades, a
 * grade's classes and a class's teachers, the courses taught in a school, a course's grades and
 * the teachers of a course in a grade; and the members of a class by role, and the classes a head
 * teacher is in charge of (used by ChatOrgApi and GroupApi); and the person a user chatted with
 * last (from the JMessage stand-in's conversations).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;

final class ContactApi {
    private final StandInServer s;

    ContactApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("phone/getapplyNum", this::applyNum);
        s.route("phone/getGradeBySchool", this::gradesOfSchool);
        s.route("phone/getLowLevelList", this::lowLevelList);
        s.route("phone/getSimpleCourseInfo", this::coursesOfSchool);
        s.route("phone/getGradeByCourse", this::gradesOfCourse);
        s.route("phone/getUserListByCourseAndGrade", this::teachersOfCourseAndGrade);
        s.route("phone/getinitRecentChatPeople", this::recentChatPeople);
    }

    /** NewFriendCountBean: sign, data (the number of friend requests to userId not yet answered). */
    private Object applyNum(StandInServer.Request r) {
        String userId = r.param("userId");
        if (s.findOne("users", "userId", userId) == null) return StandInServer.fail("用户不存在");
        int count = 0;
        for (JSONObject row : s.table("friendRequests")) {
            if (userId.equals(row.getString("friendId")) && "0".equals(row.getString("status"))) count++;
        }
        return StandInServer.ok("获取成功", count);
    }

    /** GradeListBean: sign, data (gradeId, gradeName, num: its classes) of the school schoolId. */
    private Object gradesOfSchool(StandInServer.Request r) {
        String schoolId = r.param("schoolId");
        if (s.findOne("orgs", "orgId", schoolId) == null) return StandInServer.fail("机构不存在");
        JSONArray list = new JSONArray();
        for (JSONObject grade : s.table("grades")) {
            if (!schoolId.equals(grade.getString("orgId"))) continue;
            int classes = 0;
            for (JSONObject cls : s.table("classes")) {
                if (grade.getString("gradeId").equals(cls.getString("gradeId"))) classes++;
            }
            list.add(gradeRow(grade, classes));
        }
        return StandInServer.ok("获取成功", list);
    }

    /**
     * DepartmentInfoBean: lowDepartmentList (departmentId, departmentName, memberNum) and userList
     * under departmentId: a grade's classes (flag "dept"), a class's teachers (flag "all"), or a
     * department's members.
     */
    private Object lowLevelList(StandInServer.Request r) {
        String id = r.param("departmentId");
        JSONArray departments = new JSONArray();
        JSONArray users = new JSONArray();
        if (s.findOne("grades", "gradeId", id) != null && "dept".equals(r.param("flag"))) {
            for (JSONObject cls : s.table("classes")) {
                if (!id.equals(cls.getString("gradeId"))) continue;
                JSONObject row = new JSONObject(true);
                row.put("departmentId", cls.getString("classId"));
                row.put("departmentName", cls.getString("className"));
                row.put("memberNum", classMembers(s, cls.getString("classId")).size());
                departments.add(row);
            }
        } else if (s.findOne("classes", "classId", id) != null && "all".equals(r.param("flag"))) {
            for (Object row : classMembers(s, id)) {
                if ("Teacher".equals(((JSONObject) row).getString("type"))) users.add(row);
            }
        } else if (s.findOne("departments", "departmentId", id) != null) {
            for (JSONObject user : s.table("users")) {
                if (id.equals(user.getString("deptId"))) users.add(userRow(user, null, null));
            }
        } else {
            return StandInServer.fail("部门不存在");
        }
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("lowDepartmentList", departments);
        reply.put("userList", users);
        return reply;
    }

    /** CourseInfoListBean: sign, courseList (courseId, courseName, memberNum: its teachers) of the school orgId. */
    private Object coursesOfSchool(StandInServer.Request r) {
        String orgId = r.param("orgId");
        if (s.findOne("orgs", "orgId", orgId) == null) return StandInServer.fail("机构不存在");
        JSONArray list = new JSONArray();
        for (JSONObject course : s.table("courses")) {
            if (!orgId.equals(course.getString("orgId"))) continue;
            JSONObject row = new JSONObject(true);
            row.put("courseId", course.getString("courseId"));
            row.put("courseName", course.getString("courseName"));
            row.put("memberNum", teachers(course.getString("courseId"), null).size());
            list.add(row);
        }
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("courseList", list);
        return reply;
    }

    /** LableGradeResponse: sign, data (gradeId, gradeName, num: teachers of the course) of the grades of schoolId where courseId is taught. */
    private Object gradesOfCourse(StandInServer.Request r) {
        String schoolId = r.param("schoolId");
        String courseId = r.param("courseId");
        if (s.findOne("courses", "courseId", courseId) == null) return StandInServer.fail("课程不存在");
        JSONArray list = new JSONArray();
        for (JSONObject grade : s.table("grades")) {
            if (!grade.getString("orgId").equals(schoolId)) continue;
            int num = teachers(courseId, grade.getString("gradeId")).size();
            if (num > 0) list.add(gradeRow(grade, num));
        }
        return StandInServer.ok("获取成功", list);
    }

    /** LablePersonCommonBean: sign, userList (userId, userName, header, type, subName, roleList) of the teachers of courseId in gradeId. */
    private Object teachersOfCourseAndGrade(StandInServer.Request r) {
        JSONObject course = s.findOne("courses", "courseId", r.param("courseId"));
        if (course == null) return StandInServer.fail("课程不存在");
        if (s.findOne("grades", "gradeId", r.param("gradeId")) == null) return StandInServer.fail("年级不存在");
        JSONArray list = new JSONArray();
        for (String userId : teachers(course.getString("courseId"), r.param("gradeId"))) {
            JSONObject user = s.findOne("users", "userId", userId);
            if (user != null) list.add(userRow(user, course.getString("courseName"), "老师"));
        }
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("userList", list);
        return reply;
    }

    /**
     * CommonContactBean: sign, msg, userId, userName, header, type of the user userId chatted with
     * last (the newest single conversation with a message whose peer is a known user); the JSON
     * null when there is none.
     */
    private Object recentChatPeople(StandInServer.Request r) {
        JSONObject user = s.findOne("users", "userId", r.param("userId"));
        if (user == null) return StandInServer.fail("用户不存在");
        for (Conversation conversation : JMessageClient.conversations(StandInServer.imName(user))) {
            if (conversation.getType() != ConversationType.single || conversation.getLatestMessage() == null) continue;
            for (JSONObject peer : s.table("users")) {
                if (!StandInServer.imName(peer).equals(conversation.getTargetId())) continue;
                JSONObject reply = StandInServer.ok("获取成功");
                reply.putAll(userRow(peer, null, null));
                return reply;
            }
        }
        return null;
    }

    /** The ids of the teachers of the course (in the grade, when one is given). */
    private Set<String> teachers(String courseId, String gradeId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject row : s.table("teaching")) {
            if (courseId.equals(row.getString("courseId")) && (gradeId == null || gradeId.equals(row.getString("gradeId")))) {
                ids.add(row.getString("userId"));
            }
        }
        return ids;
    }

    private static JSONObject gradeRow(JSONObject grade, int num) {
        JSONObject row = new JSONObject(true);
        row.put("gradeId", grade.getString("gradeId"));
        row.put("gradeName", grade.getString("gradeName"));
        row.put("num", num);
        return row;
    }

    private static JSONObject userRow(JSONObject user, String subName, String roleList) {
        JSONObject row = new JSONObject(true);
        row.put("userId", user.getString("userId"));
        row.put("userName", user.getString("userName"));
        row.put("header", user.getString("header"));
        row.put("type", user.getString("loginUserType"));
        row.put("subName", subName);
        row.put("roleList", roleList);
        return row;
    }

    /**
     * The people of a class (rows of findUsersByDeptId): its head teacher and teachers (subName:
     * the courses they teach there), its students, and their guardians (childGud).
     */
    static JSONArray classMembers(StandInServer s, String classId) {
        JSONObject cls = s.findOne("classes", "classId", classId);
        JSONArray list = new JSONArray();
        Set<String> teacherIds = new LinkedHashSet<>();
        String masterId = cls == null ? null : cls.getString("masterId");
        if (masterId != null && !masterId.isEmpty()) teacherIds.add(masterId);
        for (JSONObject row : s.table("teaching")) {
            if (classId.equals(row.getString("classId"))) teacherIds.add(row.getString("userId"));
        }
        for (String id : teacherIds) {
            JSONObject user = s.findOne("users", "userId", id);
            if (user == null) continue;
            StringBuilder courses = new StringBuilder();
            for (JSONObject row : s.table("teaching")) {
                if (!classId.equals(row.getString("classId")) || !id.equals(row.getString("userId"))) continue;
                JSONObject course = s.findOne("courses", "courseId", row.getString("courseId"));
                if (course != null) courses.append(courses.length() == 0 ? "" : "、").append(course.getString("courseName"));
            }
            boolean master = id.equals(masterId);
            list.add(userRow(user, courses.length() == 0 ? null : courses.toString(), master ? "老师(班主任)" : "老师"));
        }
        for (JSONObject student : s.table("users")) {
            if (!classId.equals(student.getString("classId"))) continue;
            list.add(userRow(student, null, null));
        }
        for (JSONObject guardian : s.table("users")) {
            JSONArray children = guardian.getJSONArray("children");
            for (int i = 0; children != null && i < children.size(); i++) {
                JSONObject child = s.findOne("users", "userId", children.getString(i));
                if (child == null || !classId.equals(child.getString("classId"))) continue;
                JSONObject row = userRow(guardian, null, null);
                row.put("childGud", child.getString("userName") + "的家长");
                list.add(row);
                break;
            }
        }
        return list;
    }

    /** The reply of findUsersByDeptId for a class. */
    static JSONObject classMembersReply(StandInServer s, String classId) {
        return StandInServer.ok("获取成功", classMembers(s, classId));
    }

    /**
     * The rows of getOrgAndDepartList for a head teacher: one per class in charge, each with the
     * organisation and department of the first row.
     */
    static JSONArray classesInCharge(StandInServer s, JSONObject user, JSONObject first) {
        JSONArray list = new JSONArray();
        for (JSONObject cls : s.table("classes")) {
            if (!user.getString("userId").equals(cls.getString("masterId"))) continue;
            JSONObject row = new JSONObject(true);
            row.putAll(first);
            row.put("classId", cls.getString("classId"));
            row.put("className", cls.getString("className"));
            list.add(row);
        }
        return list;
    }
}
