/*
 * Part of the stand-in for the app's backend server (see StandInServer): a user's profile
 * (phone/findPersonZoneByUserId), saving one profile field (phone/phoneSavePersonalSignature),
 * the avatar upload and its saving (phone/personHeader, phone/modPersonHeader), the personal QR
 * card image, drawn with zxing (phone/creatPersonQRCode), and the password change with the old
 * password checked (phone/updatePassword).
 */
package server;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

final class ProfileApi {
    private final StandInServer s;

    ProfileApi(StandInServer server) {
        this.s = server;
    }

    void register() {
        s.route("phone/findPersonZoneByUserId", this::personZone);
        s.route("phone/phoneSavePersonalSignature", this::saveField);
        s.route("phone/personHeader", this::uploadHeader);
        s.route("phone/modPersonHeader", this::modHeader);
        s.route("phone/creatPersonQRCode", this::qrCode);
        s.route("phone/updatePassword", this::updatePassword);
    }

    /** PersonalDetailInfoBean (flat): userId's avatar, names, sex, signature, organisation, department and role. */
    private Object personZone(StandInServer.Request r) {
        JSONObject user = s.findOne("users", "userId", r.param("userId"));
        if (user == null) return StandInServer.fail("用户不存在");
        JSONObject bean = new JSONObject(true);
        bean.put("userId", user.getString("userId"));
        for (String field : new String[]{"header", "userName", "sex", "description", "deptId", "orgId", "mobile"}) {
            bean.put(field, user.getString(field));
        }
        JSONObject org = s.findOne("orgs", "orgId", user.getString("orgId"));
        bean.put("orgName", org == null ? "" : org.getString("orgName"));
        JSONObject dept = s.findOne("departments", "departmentId", user.getString("deptId"));
        JSONObject cls = s.findOne("classes", "classId", user.getString("classId"));
        bean.put("deptName", dept != null ? dept.getString("departmentName")
                : cls != null ? cls.getString("className") : bean.getString("orgName"));
        bean.put("roleName", roleName(user.getString("loginUserType")));
        return bean;
    }

    /** BasicInfoBean: stores the field sent with userId: Sex, TrueName (the name) or description (the signature). */
    private Object saveField(StandInServer.Request r) {
        JSONObject user = s.findOne("users", "userId", r.param("userId"));
        if (user == null) return StandInServer.fail("用户不存在");
        if (r.params.containsKey("Sex")) {
            user.put("sex", r.param("Sex"));
        } else if (r.params.containsKey("TrueName")) {
            user.put("userName", r.param("TrueName"));
            user.put("realName", r.param("TrueName"));
        } else {
            // the signature; an empty one arrives without its parameter and clears it
            user.put("description", r.param("description") == null ? "" : r.param("description"));
        }
        return StandInServer.ok("保存成功");
    }

    /** UpdateImageBean: result "1" and where the uploaded avatar is served (filePath + fileName); "0" without a file. */
    private Object uploadHeader(StandInServer.Request r) {
        List<String> paths = s.storeUploads(r);
        JSONObject reply = new JSONObject(true);
        if (paths.isEmpty()) {
            reply.put("result", "0");
            return reply;
        }
        String path = paths.get(0);
        int slash = path.lastIndexOf('/') + 1;
        reply.put("result", "1");
        reply.put("filePath", path.substring(0, slash));
        reply.put("fileName", path.substring(slash));
        return reply;
    }

    /** BasicInfoBean: makes filePath + fileName userId's avatar; a token issued to another user is refused. */
    private Object modHeader(StandInServer.Request r) {
        JSONObject user = s.findOne("users", "userId", r.param("userId"));
        if (user == null) return StandInServer.fail("用户不存在");
        String owner = s.userIdOfToken(r.param("token"));
        if (owner != null && !owner.equals(user.getString("userId"))) return StandInServer.fail("无权修改该用户头像");
        if (r.param("filePath") == null || r.param("fileName") == null) return StandInServer.fail("请先上传头像");
        user.put("header", r.param("filePath") + r.param("fileName"));
        return StandInServer.ok("修改成功");
    }

    /** QRCodecardBean: the path of a PNG QR code holding "person:" + userId, drawn now and served there. */
    private Object qrCode(StandInServer.Request r) throws WriterException, IOException {
        JSONObject user = s.findOne("users", "userId", r.param("userId"));
        if (user == null) return StandInServer.fail("用户不存在");
        BitMatrix matrix = new QRCodeWriter().encode("person:" + user.getString("userId"), BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] bytes = png.toByteArray();
        String path = "qrcode/" + user.getString("userId") + ".png";
        s.route(path, request -> new StandInServer.Raw("image/png", bytes));
        JSONObject reply = StandInServer.ok("获取成功");
        reply.put("personQRCode", path);
        return reply;
    }

    /** PasswordBean: sets newPassword when oldPassword is userId's password (both MD5 or plain). */
    private Object updatePassword(StandInServer.Request r) {
        JSONObject user = s.findOne("users", "userId", r.param("userId"));
        if (user == null) return StandInServer.fail("用户不存在");
        String oldPassword = StandInServer.passwordHash(r.param("oldPassword"));
        String newPassword = StandInServer.passwordHash(r.param("newPassword"));
        if (newPassword == null) return StandInServer.fail("请输入新密码");
        if (oldPassword == null || !oldPassword.equals(user.getString("password"))) return StandInServer.fail("原密码错误");
        user.put("password", newPassword);
        JSONObject reply = StandInServer.ok("密码修改成功");
        reply.put("userId", user.getString("userId"));
        reply.put("password", newPassword);
        return reply;
    }

    private static String roleName(String type) {
        if ("Teacher".equals(type)) return "教师";
        if ("Guardian".equals(type)) return "家长";
        if ("Executive".equals(type)) return "教育机构人员";
        if ("Student".equals(type)) return "学生";
        return "";
    }
}
