/*
 * A department's members reply: sign, msg and the member list.
 */
package jiguang.chat.entity;

import java.util.List;

/**
 * 部门成员列表 (phone/findUsersByDeptId)
 */
public class DeptUserBean {
    public boolean sign;
    public String msg;
    public List<InvitingUserBeanDataBean> data;
}
