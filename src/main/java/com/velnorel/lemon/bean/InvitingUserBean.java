package com.velnorel.lemon.bean;

import jiguang.chat.entity.DeptUserBean;

/**
 * The users of one department (phone/findUsersByDeptId), as the invite screen reads them.
 */
public class InvitingUserBean extends DeptUserBean {
}
