/*
 * Holds the signed-in user's profile, login and IM fields, plus static helpers that turn role
 * codes into a role category, an icon and a Chinese display name. init loads the first
 * UserInfoBean row from the local database through DbHelper, or falls back to an empty bean. It
 * hands that bean to SpHelper only when SpHelper holds no user, then returns whatever SpHelper
 * holds. getInstance and the IM-group check read the user from SpHelper. The IM user id is built
 * from areaCode and userId, and equality and hashing rest on userId alone.
 */
package com.velnorel.lemon.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velnorel.lemon.R;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.DbHelper;
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.exception.DbException;

import java.io.Serializable;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;

public class UserInfoBean implements Serializable{

    /**
     * Collapses detailed role codes into a category: the four Area/City codes become "Executive"
     * and the four school-level codes become "Teacher". Any other value, e.g. "Student" or
     * "Guardian", is returned unchanged. A null argument throws, because a switch on a String
     * dereferences it.
     */
    public static String generateRoleType(String roleType) {
        switch (roleType) {
            case "AreaStaff":
            case "AreaManager":
            case "CityStaff":
            case "CityManager":
                return "Executive";
            case "SchoolManager":
            case "ClassManager"://班主任
            case "TeacherCourse"://实际执教
            case "SchoolMaster"://校长
                return "Teacher";
            default:
                return roleType;
        }
    }
    /**
     * Only "Student" has its own picture. Null, empty or any other role falls back to
     * default_head.
     */
    public static int getSelectedRoleImg(String roleType){
        if(TextUtils.isEmpty(roleType))return R.drawable.default_head;

        switch (roleType) {
            case "Student":
                return R.drawable.defaultpic_student;
        }

        return  R.drawable.default_head;
    }

    /**
     * Icon for an unselected role tile, including the "add_role" entry; unknown roles get
     * default_head. There is no empty check here, unlike getSelectedRoleImg, so null throws.
     */
    public static int getNoSelectRoleImg(String roleType){
        switch (roleType) {
            case "Teacher":
                return R.drawable.affair_icon_teacher_normal;
            case "Guardian":
                return R.drawable.affair_icon_parent_normal;
            case "Executive":
                return R.drawable.affair_icon_manger_normal;
            case "add_role":
                return R.drawable.affir_icon_add;
        }

        return R.drawable.default_head;
    }

    /**
     * Knows only the four categories that generateRoleType produces, plus "Student". A detailed
     * code such as "SchoolMaster" gives an empty string, so pass it through generateRoleType
     * first.
     */
    public static String getRoleName(String roleType){
        switch (roleType) {
            case "Student":
                return "学生";
            case "Teacher":
                return "教师";
            case "Guardian":
                return "家长";
            case "Executive":
                return "教育机构人员";
        }

        return "";
    }

    /**
     * The context is passed on to getInstance but is not otherwise used, so the result is the
     * SpHelper copy and not necessarily the database row.
     */
    public static UserInfoBean init(Context context) {
        
        UserInfoBean userInfoBean;
        try {
            // findFirst takes the first stored UserInfoBean row. A DbException is printed and
            // treated like an empty table.
            userInfoBean = DbHelper.getDbUtils().findFirst(UserInfoBean.class);
            
        } catch (DbException e) {
            e.printStackTrace();
            userInfoBean = null;
        }
        // Guarantees a bean exists, so an empty database still seeds SpHelper with a blank user.
        if (userInfoBean == null) {
            userInfoBean = new UserInfoBean();
        }
        // A user already held by SpHelper wins over the database row; the row is written only when
        // SpHelper has none.
        if (SpHelper.getInstance().getUserInfo() == null && userInfoBean != null) {
            SpHelper.getInstance().setUserInfo(userInfoBean);
        }
             return     getInstance(context);

    }

    /**
     * Callers such as currentUserIsImGroupAdminstrator guard against a null result here.
     */
    public static UserInfoBean getInstance(Context context) {
        return SpHelper.getInstance().getUserInfo();
    }

    /**
     * True when the signed-in user owns the IM group with that id, as its conversation here tells;
     * false with nobody signed in or no conversation of that group.
     */
    public static boolean currentUserIsImGroupAdminstrator(long groupId, Context context) {
        UserInfoBean user = getInstance(context);
        Conversation conversation = JMessageClient.getGroupConversation(groupId);
        // The check also covers a conversation whose target is not a GroupInfo, so the cast below
        // cannot fail.
        if (user == null || conversation == null || !(conversation.getTargetInfo() instanceof GroupInfo)) {
            return false;
        }
        // Compares IM ids. For example, areaCode "310100" and userId "teac01" give
        // "310100_teac01", which must equal the owner that JMessageClient reports for the group.
        return user.getImUserId().equals(((GroupInfo) conversation.getTargetInfo()).getGroupOwner());
    }
    
    /**
     * Always stored in the form produced by CommonUtils.resolveUrl, because setTouxiang converts
     * its input.
     */
    private String touxiang;
    private String code;
    private String sex;
    private String guardianGroupSwitch;
    private String studentGroupSwitch;
    private java.lang.String deptId;	//组织Id
    private String adminUnitName;
    private String description;
    private String personSpaceBackImg;
    private String userName;
    private String userId;
    private String orgId;
    private String token;
    public boolean isSelect;

    private String school;//所在学校

    private java.lang.String loginName;
    private java.lang.String loginUserType;
    private java.lang.String ucId;
    private java.lang.String password;
    /**
     * Kept apart from password, and left out of toString.
     */
    public String uncryptedPsd;    // 未加密密码

    public String userType;

    public String header;
    public String realName;
    public String roleName;
    public String imUid;
    public String schoolId;
    public String parentOrgId;
    public String parentOrgName;

    public String jgUserId;
    /**
     * Set directly by callers; nothing in this class reads it.
     */
    public boolean isHeaderTeacher;  // 是否班主任
    public int flag;
    public String msg;

    /**
     * Builds the IM id of this user from its own areaCode and userId.
     */
    public String getImUserId() {
        return getImUserId(userId);
    }

    /**
     * A user counts as a teacher only when userId starts with "teac"; a null or empty userId gives
     * false.
     */
    public boolean isTeacher() {
        return !TextUtils.isEmpty(userId) && userId.startsWith("teac");
    }

    /**
     * String concatenation means a null areaCode yields "null_" + userId rather than an exception.
     */
    public String getImUserId(String userId) {
        return areaCode + "_" + userId;
    }

    public boolean sign;
    private int id;
    private String Mobile;
    private String areaCode;


    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginUserType() {
        return loginUserType;
    }

    public void setLoginUserType(String loginUserType) {
        this.loginUserType = loginUserType;
    }

    public String getUcId() {
        return ucId;
    }

    public void setUcId(String ucId) {
        this.ucId = ucId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTouxiang() {
        return touxiang;
    }
    /**
     * The getter returns the resolved value, not the raw argument.
     */
    public void setTouxiang(String touxiang) {
        this.touxiang = CommonUtils.resolveUrl(touxiang);
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getSex() {
        return sex;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getGuardianGroupSwitch() {
        return guardianGroupSwitch;
    }
    public void setGuardianGroupSwitch(String guardianGroupSwitch) {
        this.guardianGroupSwitch = guardianGroupSwitch;
    }
    public String getStudentGroupSwitch() {
        return studentGroupSwitch;
    }
    public void setStudentGroupSwitch(String studentGroupSwitch) {
        this.studentGroupSwitch = studentGroupSwitch;
    }
    public String getDeptId() {
        return deptId;
    }
    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }
    public String getAdminUnitName() {
        return adminUnitName;
    }
    public void setAdminUnitName(String adminUnitName) {
        this.adminUnitName = adminUnitName;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getPersonSpaceBackImg() {
        return personSpaceBackImg;
    }
    public void setPersonSpaceBackImg(String personSpaceBackImg) {
        this.personSpaceBackImg = personSpaceBackImg;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getOrgId() {
        return orgId;
    }
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
    public String getSchool() {
        return school;
    }
    public void setSchool(String school) {
        this.school = school;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Separate from the public isSelect flag; each holds its own selection state.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    private boolean isChecked;

    @Override
    public String toString() {
        // Masks token and password as '***', or "null" when unset. It omits uncryptedPsd,
        // realName, roleName, userType, the parentOrg fields, isHeaderTeacher and isChecked.
        return "UserInfoBean{" +
                "isSelect=" + isSelect +
                ", touxiang='" + touxiang + '\'' +
                ", code='" + code + '\'' +
                ", sex='" + sex + '\'' +
                ", guardianGroupSwitch='" + guardianGroupSwitch + '\'' +
                ", studentGroupSwitch='" + studentGroupSwitch + '\'' +
                ", deptId='" + deptId + '\'' +
                ", adminUnitName='" + adminUnitName + '\'' +
                ", description='" + description + '\'' +
                ", personSpaceBackImg='" + personSpaceBackImg + '\'' +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", orgId='" + orgId + '\'' +
                ", token=" + (token == null ? "null" : "'***'") +
                ", school='" + school + '\'' +
                ", loginName='" + loginName + '\'' +
                ", loginUserType='" + loginUserType + '\'' +
                ", ucId='" + ucId + '\'' +
                ", password=" + (password == null ? "null" : "'***'") +
                ", header='" + header + '\'' +
                ", imUid='" + imUid + '\'' +
                ", jgUserId='" + jgUserId + '\'' +
                ", sign=" + sign +
                ", msg='" + msg + '\'' +
                ", schoolId='" + schoolId + '\'' +
                ", flag=" + flag +
                ", id=" + id +
                ", Mobile='" + Mobile + '\'' +
                ", areaCode='" + areaCode + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Two beans are equal when their userId strings match, whatever their other fields. Any
        // other object falls back to Object identity.
        if (obj instanceof UserInfoBean) {
            UserInfoBean user = (UserInfoBean) obj;
            return userId.equals(user.getUserId());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes only userId, matching equals; a null userId hashes to 0.
        return userId == null ? 0 : userId.hashCode();
    }

}
