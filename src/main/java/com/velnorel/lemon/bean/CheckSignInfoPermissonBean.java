package com.velnorel.lemon.bean;

/**
 * The user's sign-in role (phone/ckcheckininfo/getUserTypes): "area", "school" or "city" may see
 * everyone's sign-ins.
 */
public class CheckSignInfoPermissonBean extends BaseResponse {
    public String userType;
}
