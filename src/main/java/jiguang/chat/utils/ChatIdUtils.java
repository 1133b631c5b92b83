package jiguang.chat.utils;

import jiguang.chat.R;

/**
 * Picks default avatars for chat ids while the real avatar loads or when there is none.
 */
public class ChatIdUtils {

    private static final int[] PLACEHOLDERS = {R.drawable.default_head, R.drawable.defaultpic_student};

    /**
     * The account id of an IM user name (the area code prefix dropped).
     */
    public static String convertId(String imUserName) {
        return AccountUtils.getAccountId(imUserName);
    }

    /**
     * The role's default avatar, told by the account id's prefix (teac, guard, exec, stu).
     */
    public static int getDefaultAvatar(String accountId) {
        if (accountId == null) {
            return R.drawable.default_head;
        }
        if (accountId.startsWith("teac")) {
            return R.drawable.affair_icon_teacher_normal;
        } else if (accountId.startsWith("guard")) {
            return R.drawable.affair_icon_parent_normal;
        } else if (accountId.startsWith("exec")) {
            return R.drawable.affair_icon_manger_normal;
        } else if (accountId.startsWith("stu")) {
            return R.drawable.defaultpic_student;
        }
        return R.drawable.default_head;
    }

    /**
     * The role type of an account id, told by its prefix (teac, guard, exec, stu); "" when unknown.
     */
    public static String getRoleFromUserId(String accountId) {
        if (accountId == null) {
            return "";
        }
        if (accountId.startsWith("teac")) {
            return "Teacher";
        } else if (accountId.startsWith("guard")) {
            return "Guardian";
        } else if (accountId.startsWith("exec")) {
            return "Executive";
        } else if (accountId.startsWith("stu")) {
            return "Student";
        }
        return "";
    }

    /**
     * A stable index for the id, so one id always gets the same placeholder.
     */
    public static int getIdIndex(String id) {
        return id == null ? 0 : (id.hashCode() & 0x7fffffff) % PLACEHOLDERS.length;
    }

    public static int getPlaceholderResourceId(int index) {
        return PLACEHOLDERS[index % PLACEHOLDERS.length];
    }
}
