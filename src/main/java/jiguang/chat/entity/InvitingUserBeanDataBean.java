package jiguang.chat.entity;

/**
 * 部门成员
 */
public class InvitingUserBeanDataBean {
    public String userId;
    public String userName;
    public String header;
    /** The user's login type (Teacher, Executive ...). */
    public String type;
    /** Ticked on the invite screen (not sent by the server). */
    public boolean isSelected;
}
