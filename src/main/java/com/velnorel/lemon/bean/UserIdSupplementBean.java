package com.velnorel.lemon.bean;

/**
 * The user's region role (phone/ckcheckininfo/getUserRoleByUserId): userType is a comma-separated
 * role list, with the organisation above the user.
 */
public class UserIdSupplementBean {
    public boolean sign;
    public String msg;
    public String userType;
    public String parentOrgId;
    public String parentOrgName;
}
