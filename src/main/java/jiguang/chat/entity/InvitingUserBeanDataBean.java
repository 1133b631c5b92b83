package jiguang.chat.entity;

/**
 * 部门成员
 */
public class InvitingUserBeanDataBean {
    public String userId;
    public String userName;
}
