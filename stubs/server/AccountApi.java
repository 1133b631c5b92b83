/*
 * Part of the stand-in for the app's backend server (see StandInServer): the region list, the
 * registration agreement page, and the account endpoints (log in by password or SMS code, roles
 * of a mobile number, password reset, registration of teacher, organisation staff and guardian
 * identities, registration and student checks, push device registration), and the school lists and
 * saves of a teacher's profile completion (grades, classes, subjects, departments; managed classes
 * and taught courses, recorded on the user).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;

final class AccountApi {
    private static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>用户注册协议</title></head><body>"
            + "<h2>用户注册协议</h2>"
            + "<p>欢迎注册本平台账号。注册即表示您同意按照本协议使用平台提供的通讯录、通知、签到和应用服务。</p>"
            + "<p>1. 您应提供真实的手机号码和身份信息，并妥善保管账号和密码。</p>"
            + "<p>2. 平台仅为学校和教育机构的工作沟通目的使用您的信息。</p>"
            + "<p>3. 您不得利用本平台发布违法或侵害他人权益的内容。</p>"
            + "</body></html>";

    private final StandInServer s;

    AccountApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("zonecenter/getAll", this::zoneList);
        s.route("registerAgreement.html", r -> StandInServer.html(AGREEMENT));
        s.route("phone/mobileCheck", this::mobileCheck);
        s.route("phone/phoneLogin", this::phoneLogin);
        s.route("phone/numLogin", this::numLogin);
        s.route("phone/getTypeListByMobile", this::typeListByMobile);
        s.route("phone/typeChooseLogin", this::typeChooseLogin);
        s.route("phone/getLoginToken", this::loginToken);
        s.route("phone/getBackPassword", this::backPassword);
        s.route("phone/checkSchoolCode", r -> checkCode(r.param("schoolCode"), "school"));
        s.route("phone/checkUnitCode", r -> checkCode(r.param("orgCode"), "unit"));
        s.route("phone/checkStudent", this::checkStudent);
        s.route("phone/registerTeacher", r -> registerStaff(r, "school", "Teacher"));
        s.route("phone/registerUnitUser", r -> registerStaff(r, "unit", "Executive"));
        s.route("phone/registerGuardian", this::registerGuardian);
        s.route("phone/jpush/device", this::pushDevice);
        s.route("phone/getGradeList", r -> schoolList(r, "grades", null, "gradeId", "gradeName", "sectionId", "sectionName"));
        s.route("phone/getClassList", r -> schoolList(r, "classes", r.param("gradeId"), "classId", "className", "intoSchoolYear"));
        s.route("phone/getSubjectsBySchoolId", r -> schoolList(r, "courses", null, "courseId:subjectId", "courseName:subjectName"));
        s.route("phone/getDeptList", r -> schoolList(r, "departments", null, "departmentId:deptId", "departmentName:deptName"));
        s.route("phone/saveMangerClassess", this::saveMangerClasses);
        s.route("phone/saveTeacherCourse", this::saveTeacherCourse);
    }

    // ---- regions ----

    /** DomainBean: result, list of provinces → secondLevel cities → thirdLevel areas. */
    private Object zoneList(StandInServer.Request r) {
        JSONArray list = (JSONArray) JSON.parse(JSON.toJSONString(s.db.getJSONArray("regions")), Feature.OrderedField);
        pointAtServer(list);
        JSONObject reply = new JSONObject(true);
        reply.put("result", true);
        reply.put("list", list);
        return reply;
    }

    /** Every level's baseurl and ucweb is this server, so choosing a region keeps the app here. */
    private void pointAtServer(JSONArray regions) {
        if (regions == null) return;
        for (int i = 0; i < regions.size(); i++) {
            JSONObject region = regions.getJSONObject(i);
            region.put("baseurl", s.url());
            region.put("ucweb", s.url());
            pointAtServer(region.getJSONArray("secondLevel"));
            pointAtServer(region.getJSONArray("thirdLevel"));
        }
    }

    // ---- SMS code and logins ----

    /** VertifyPhoneNumResponse: makes and "sends" a new code for the mobile. */
    private Object mobileCheck(StandInServer.Request r) {
        String mobile = r.param("mobile");
        if (!isMobile(mobile)) return StandInServer.fail("请输入正确的手机号码");
        s.sendSmsCode(mobile);
        return StandInServer.ok("验证码已发送");
    }

    /** ResultByAccountAndPsdLogin: the users whose login name or mobile is userName and whose password matches. */
    private Object phoneLogin(StandInServer.Request r) {
        String name = r.param("userName");
        String password = StandInServer.passwordHash(r.param("password"));
        if (name == null) return withCode(StandInServer.fail("请输入账号"), "-1", new JSONArray());
        if (password == null) return withCode(StandInServer.fail("密码不能为空"), "-1", new JSONArray());
        List<JSONObject> accounts = new ArrayList<>();
        for (JSONObject user : s.table("users")) {
            if (name.equals(user.getString("loginName")) || name.equals(user.getString("mobile"))) {
                accounts.add(user);
            }
        }
        if (accounts.isEmpty()) return withCode(StandInServer.fail("该账号不存在"), "-1", new JSONArray());
        JSONArray data = new JSONArray();
        for (JSONObject user : accounts) {
            if (password.equals(user.getString("password"))) data.add(userInfo(user));
        }
        if (data.isEmpty()) return withCode(StandInServer.fail("账号或密码错误"), "-1", data);
        return withCode(StandInServer.ok("登录成功"), "1", data);
    }

    /**
     * CheckVertifyCodeResponse: checks the SMS code; code "0" = the mobile has no account yet
     * (new user), "1" = known mobile with data = its roles.
     */
    private Object numLogin(StandInServer.Request r) {
        String mobile = r.param("mobile");
        String checkCode = r.param("checkCode");
        if (!isMobile(mobile)) return withCode(StandInServer.fail("请输入正确的手机号码"), "-1", new JSONArray());
        if (!s.checkSmsCode(mobile, checkCode)) {
            return withCode(StandInServer.fail("验证码错误或已过期"), "-1", new JSONArray());
        }
        JSONArray roles = roles(mobile);
        return withCode(StandInServer.ok("验证成功"), roles.isEmpty() ? "0" : "1", roles);
    }

    /** CheckVertifyCodeResponse: the roles (type, typeName, mobile, isSelected) of the mobile. */
    private Object typeListByMobile(StandInServer.Request r) {
        String mobile = r.param("mobile");
        JSONArray roles = mobile == null ? new JSONArray() : roles(mobile);
        if (roles.isEmpty()) return withCode(StandInServer.fail("该手机号没有可用的角色"), "0", roles);
        return withCode(StandInServer.ok("获取成功"), "1", roles);
    }

    /** UserInfoBean (flat) of the mobile's role; userId "" when there is none. */
    private Object typeChooseLogin(StandInServer.Request r) {
        JSONObject user = userByMobileAndType(r.param("mobile"), r.param("type"));
        if (user == null) {
            JSONObject reply = StandInServer.fail("未找到该手机号的此角色");
            reply.put("userId", "");
            return reply;
        }
        JSONObject reply = userInfo(user);
        reply.put("msg", "登录成功");
        return reply;
    }

    /** LoginTokenBean: sign, token, data.msg. */
    private Object loginToken(StandInServer.Request r) {
        String name = r.param("userName");
        String password = StandInServer.passwordHash(r.param("password"));
        String type = r.param("userTpye");
        JSONObject found = null;
        for (JSONObject user : s.table("users")) {
            if (name != null && (name.equals(user.getString("loginName")) || name.equals(user.getString("mobile")))
                    && (type == null || type.equals(user.getString("loginUserType")))
                    && password != null && password.equals(user.getString("password"))) {
                found = user;
                break;
            }
        }
        JSONObject data = new JSONObject(true);
        JSONObject reply = new JSONObject(true);
        if (found == null) {
            data.put("msg", "账号或密码错误");
            reply.put("sign", false);
            reply.put("token", "");
        } else {
            data.put("msg", "获取成功");
            reply.put("sign", true);
            reply.put("token", s.issueToken(found.getString("userId")));
        }
        reply.put("msg", data.getString("msg"));
        reply.put("data", data);
        return reply;
    }

    /** BaseResponse: sets the new password (pwd, MD5) of every account of the mobile. */
    private Object backPassword(StandInServer.Request r) {
        String mobile = r.param("mobile");
        String password = StandInServer.passwordHash(r.param("pwd"));
        if (!isMobile(mobile)) return StandInServer.fail("请输入正确的手机号码");
        if (password == null) return StandInServer.fail("请输入新密码");
        if (!s.checkSmsCode(mobile, r.param("checkCode"))) return StandInServer.fail("验证码错误或已过期");
        List<JSONObject> accounts = accountsOf(mobile);
        if (accounts.isEmpty()) return StandInServer.fail("该手机号未注册");
        for (JSONObject user : accounts) {
            user.put("password", password);
        }
        s.forgetSmsCode(mobile);
        return StandInServer.ok("密码重置成功");
    }

    // ---- registration ----

    /** PhoneRegisterResponse: the school (schoolId, schoolName) or unit (unitId, unitName) of a registration code. */
    private Object checkCode(String code, String orgType) {
        JSONObject org = null;
        for (JSONObject row : s.table("orgs")) {
            if (orgType.equals(row.getString("orgType")) && code != null
                    && code.equalsIgnoreCase(row.getString("registerCode"))) {
                org = row;
                break;
            }
        }
        if (org == null) return StandInServer.fail("注册码无效，请确认后重新输入");
        JSONObject reply = StandInServer.ok("验证成功");
        String prefix = orgType.equals("school") ? "school" : "unit";
        reply.put(prefix + "Id", org.getString("orgId"));
        reply.put(prefix + "Name", org.getString("orgName"));
        reply.put("regionCode", org.getString("regionCode"));
        return reply;
    }

    /** CheckStudentCodeResponse: the student whose account and password are given. */
    private Object checkStudent(StandInServer.Request r) {
        JSONObject student = student(r.param("loginName"), r.param("password"));
        if (student == null) return StandInServer.fail("学生账号或密码错误");
        JSONObject reply = StandInServer.ok("验证成功");
        JSONObject cls = s.findOne("classes", "classId", student.getString("classId"));
        JSONObject grade = cls == null ? null : s.findOne("grades", "gradeId", cls.getString("gradeId"));
        JSONObject school = s.findOne("orgs", "orgId", student.getString("orgId"));
        reply.put("studentId", student.getString("userId"));
        reply.put("studentName", student.getString("realName"));
        reply.put("schoolName", school == null ? "" : school.getString("orgName"));
        reply.put("gradeName", grade == null ? "" : grade.getString("gradeName"));
        reply.put("className", cls == null ? "" : cls.getString("className"));
        reply.put("studentLoginName", student.getString("loginName"));
        reply.put("studentPassword", student.getString("password"));
        reply.put("phoneNum", student.getString("phoneNum") == null ? "" : student.getString("phoneNum"));
        return reply;
    }

    /** UserInfoBean: a new Teacher (school given by schoolId) or Executive (unit given by unitId). */
    private Object registerStaff(StandInServer.Request r, String orgType, String role) {
        JSONObject org = s.findOne("orgs", "orgId", r.param(orgType.equals("school") ? "schoolId" : "unitId"));
        if (org == null || !orgType.equals(org.getString("orgType"))) {
            return failedUser(orgType.equals("school") ? "学校不存在" : "教育机构不存在");
        }
        String prefix = role.equals("Teacher") ? "teac_" : "exec_";
        String userType = role.equals("Teacher") ? "TeacherCourse" : "AreaStaff";
        return newUser(r, role, prefix, userType, org, null);
    }

    /** UserInfoBean: a new Guardian bound to the student (studentId, checked with its account and password). */
    private Object registerGuardian(StandInServer.Request r) {
        JSONObject student = s.findOne("users", "userId", r.param("studentId"));
        if (student == null || !"Student".equals(student.getString("loginUserType"))) {
            return failedUser("学生不存在");
        }
        String loginName = r.param("studentLoginName");
        String password = r.param("studentPassword");
        if ((loginName != null && !loginName.equals(student.getString("loginName")))
                || (password != null && !StandInServer.passwordHash(password).equals(student.getString("password")))) {
            return failedUser("学生账号或密码错误");
        }
        JSONObject org = s.findOne("orgs", "orgId", student.getString("orgId"));
        return newUser(r, "Guardian", "guard_", "Guardian", org, student);
    }

    private Object newUser(StandInServer.Request r, String role, String prefix, String userType,
                           JSONObject org, JSONObject child) {
        String mobile = r.param("mobile") != null ? r.param("mobile") : r.param("loginName");
        if (!isMobile(mobile)) return failedUser("请输入正确的手机号码");
        if (userByMobileAndType(mobile, role) != null) {
            return failedUser("该手机号已注册" + roleName(role) + "角色");
        }
        String loginName = r.param("loginName") != null ? r.param("loginName") : mobile;
        for (JSONObject user : s.table("users")) {
            if (loginName.equals(user.getString("loginName")) && !mobile.equals(user.getString("mobile"))) {
                return failedUser("该账号已被使用");
            }
        }
        String password = StandInServer.passwordHash(r.param("password"));
        if (password == null) {
            List<JSONObject> accounts = accountsOf(mobile);
            password = accounts.isEmpty() ? null : accounts.get(0).getString("password");
        }
        if (password == null) return failedUser("请输入密码");
        String realName = r.param("realName");
        if (realName == null) return failedUser("请输入姓名");

        JSONObject user = new JSONObject(true);
        String number = s.newId("");
        user.put("userId", prefix + number);
        user.put("ucId", "uc_" + number);
        user.put("loginName", loginName);
        user.put("password", password);
        user.put("mobile", mobile);
        user.put("loginUserType", role);
        user.put("userType", userType);
        user.put("userName", realName);
        user.put("realName", realName);
        user.put("sex", r.param("sex") == null ? "" : r.param("sex"));
        user.put("orgId", org == null ? "" : org.getString("orgId"));
        String region = org != null ? org.getString("regionCode") : r.param("regionCode");
        user.put("areaCode", region == null ? "" : region);
        user.put("header", "");
        user.put("description", "");
        if (child != null) {
            user.put("relation", r.param("relation") == null ? "3" : r.param("relation"));
            JSONArray children = new JSONArray();
            children.add(child.getString("userId"));
            user.put("children", children);
        }
        s.insert("users", user);
        JMessageClient.user(StandInServer.imName(user)).setNickname(realName);
        JSONObject reply = userInfo(user);
        reply.put("msg", "注册成功");
        return reply;
    }

    private static JSONObject failedUser(String msg) {
        JSONObject reply = StandInServer.fail(msg);
        reply.put("userId", "");
        return reply;
    }

    // ---- teacher profile ----

    /**
     * {sign, msg, data}: the rows of the table that belong to the school (and to the grade, when
     * gradeId is given), with the fields named ("seedName:replyName" renames one).
     */
    private Object schoolList(StandInServer.Request r, String table, String gradeId, String... fields) {
        JSONObject school = school(r);
        if (school == null) return withCode(StandInServer.fail("学校不存在或登录已失效"), "-1", new JSONArray());
        if (table.equals("classes") && gradeId == null) return withCode(StandInServer.fail("请选择年级"), "-1", new JSONArray());
        JSONArray data = new JSONArray();
        for (JSONObject row : s.table(table)) {
            if (!school.getString("orgId").equals(row.getString("orgId"))) continue;
            if (gradeId != null && !gradeId.equals(row.getString("gradeId"))) continue;
            JSONObject item = new JSONObject(true);
            for (String field : fields) {
                String[] names = field.split(":");
                item.put(names[names.length - 1], row.getString(names[0]));
            }
            data.add(item);
        }
        return StandInServer.ok("获取成功", data);
    }

    /** BaseResponse: records the classes (mangerList JSON text) that the teacher manages. */
    private Object saveMangerClasses(StandInServer.Request r) {
        JSONObject user = profileUser(r);
        if (user == null) return StandInServer.fail("登录已失效，请重新登录");
        JSONArray list = parseList(r.param("mangerList"));
        if (!"1".equals(r.param("isClassManger")) || list == null || list.isEmpty()) {
            return StandInServer.fail("请选择您管理的班级");
        }
        JSONArray classIds = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject cls = s.findOne("classes", "classId", list.getJSONObject(i).getString("mangerClassId"));
            if (cls == null || !user.getString("orgId").equals(cls.getString("orgId"))) {
                return StandInServer.fail("班级不存在");
            }
            classIds.add(cls.getString("classId"));
        }
        user.put("managerClasses", classIds);
        return StandInServer.ok("保存成功");
    }

    /** BaseResponse: records the teacher's department and, when isTeacherCourse is 1, the courses taught (dataList JSON text). */
    private Object saveTeacherCourse(StandInServer.Request r) {
        JSONObject user = profileUser(r);
        if (user == null) return StandInServer.fail("登录已失效，请重新登录");
        JSONObject dept = s.findOne("departments", "departmentId", r.param("deptId"));
        if (dept == null || !user.getString("orgId").equals(dept.getString("orgId"))) return StandInServer.fail("请选择您所在的部门");
        List<JSONObject> rows = new ArrayList<>();
        if ("1".equals(r.param("isTeacherCourse"))) {
            JSONArray list = parseList(r.param("dataList"));
            if (list == null || list.isEmpty()) return StandInServer.fail("请添加任课信息");
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = list.getJSONObject(i);
                JSONObject cls = s.findOne("classes", "classId", item.getString("classId"));
                JSONObject course = s.findOne("courses", "courseId", item.getString("subjectId"));
                if (cls == null || course == null || !user.getString("orgId").equals(cls.getString("orgId"))
                        || !user.getString("orgId").equals(course.getString("orgId"))) {
                    return StandInServer.fail("任课信息有误");
                }
                JSONObject row = new JSONObject(true);
                row.put("userId", user.getString("userId"));
                row.put("courseId", course.getString("courseId"));
                row.put("gradeId", cls.getString("gradeId"));
                row.put("classId", cls.getString("classId"));
                rows.add(row);
            }
            s.table("teaching");
            s.db.getJSONArray("teaching").removeIf(o -> user.getString("userId").equals(((JSONObject) o).getString("userId")));
            s.db.getJSONArray("teaching").addAll(rows);
        }
        user.put("deptId", dept.getString("departmentId"));
        return StandInServer.ok("保存成功");
    }

    /** The school named by schoolId, when the token is a live one; else null. */
    private JSONObject school(StandInServer.Request r) {
        JSONObject school = s.findOne("orgs", "orgId", r.param("schoolId"));
        if (school == null || !"school".equals(school.getString("orgType")) || s.userIdOfToken(r.param("token")) == null) {
            return null;
        }
        return school;
    }

    /** The teacher (userId) of the token, in the school given; else null. */
    private JSONObject profileUser(StandInServer.Request r) {
        String userId = r.param("userId");
        JSONObject user = s.findOne("users", "userId", userId);
        if (user == null || !userId.equals(s.userIdOfToken(r.param("token"))) || !"Teacher".equals(user.getString("loginUserType"))
                || !user.getString("orgId").equals(r.param("schoolId"))) {
            return null;
        }
        return user;
    }

    private static JSONArray parseList(String text) {
        try {
            Object json = text == null ? null : JSON.parse(text);
            return json instanceof JSONArray ? (JSONArray) json : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- push ----

    /** Raw JSON with an int code (0 = registered): remembers the push registration id of a user. */
    private Object pushDevice(StandInServer.Request r) {
        String userId = r.param("user_id");
        String registrationId = r.param("registration_id");
        JSONObject reply = new JSONObject(true);
        if (userId == null || registrationId == null) {
            reply.put("code", 1);
            reply.put("msg", "缺少参数");
            return reply;
        }
        JSONObject device = s.findOne("devices", "user_id", userId);
        if (device == null) {
            device = new JSONObject(true);
            device.put("user_id", userId);
            s.insert("devices", device);
        }
        device.put("registration_id", registrationId);
        reply.put("code", 0);
        reply.put("msg", "成功");
        return reply;
    }

    // ---- helpers ----

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static JSONObject withCode(JSONObject reply, String code, JSONArray data) {
        reply.put("code", code);
        reply.put("data", data);
        return reply;
    }

    private List<JSONObject> accountsOf(String mobile) {
        List<JSONObject> accounts = new ArrayList<>();
        for (JSONObject user : s.table("users")) {
            if (mobile.equals(user.getString("mobile"))) accounts.add(user);
        }
        return accounts;
    }

    private JSONObject userByMobileAndType(String mobile, String type) {
        if (mobile == null || type == null) return null;
        for (JSONObject user : accountsOf(mobile)) {
            if (type.equals(user.getString("loginUserType"))) return user;
        }
        return null;
    }

    /** The roles of a mobile as CheckVertifyCodeResponse.DataBean rows. */
    private JSONArray roles(String mobile) {
        JSONArray roles = new JSONArray();
        for (JSONObject user : accountsOf(mobile)) {
            JSONObject role = new JSONObject(true);
            role.put("type", user.getString("loginUserType"));
            role.put("typeName", roleName(user.getString("loginUserType")));
            role.put("mobile", mobile);
            role.put("isSelected", false);
            roles.add(role);
        }
        return roles;
    }

    /** A student account whose password (plain or MD5) matches, or null. */
    private JSONObject student(String loginName, String password) {
        JSONObject student = s.findOne("users", "loginName", loginName);
        if (student == null || password == null || !"Student".equals(student.getString("loginUserType"))) return null;
        return StandInServer.passwordHash(password).equals(student.getString("password")) ? student : null;
    }

    private static String roleName(String type) {
        if ("Teacher".equals(type)) return "教师";
        if ("Guardian".equals(type)) return "家长";
        if ("Executive".equals(type)) return "教育机构人员";
        if ("Student".equals(type)) return "学生";
        return "";
    }

    /**
     * A user as the app's UserInfoBean reads it (sign, userId, ucId, loginName, loginUserType,
     * Mobile, areaCode, ...), with a fresh token. "Mobile" is the bean's field name (Gson) and
     * "mobile" its setter's property name (fastjson); both are sent.
     */
    private JSONObject userInfo(JSONObject user) {
        JSONObject info = new JSONObject(true);
        info.put("sign", true);
        String[] fields = {"userId", "ucId", "loginName", "userName", "realName", "loginUserType", "userType",
                "password", "mobile", "areaCode", "orgId", "deptId", "sex", "header", "description"};
        for (String field : fields) {
            if (user.containsKey(field)) info.put(field, user.getString(field));
        }
        info.put("Mobile", user.getString("mobile"));
        info.put("roleName", roleName(user.getString("loginUserType")));
        JSONObject org = s.findOne("orgs", "orgId", user.getString("orgId"));
        if (org != null && "school".equals(org.getString("orgType"))) {
            info.put("schoolId", org.getString("orgId"));
            info.put("school", org.getString("orgName"));
        } else if (org != null) {
            info.put("adminUnitName", org.getString("orgName"));
        }
        info.put("token", s.issueToken(user.getString("userId")));
        return info;
    }
}
