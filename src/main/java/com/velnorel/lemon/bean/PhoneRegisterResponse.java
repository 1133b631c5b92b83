package com.velnorel.lemon.bean;

/**
 * Reply of phone/checkSchoolCode and phone/checkUnitCode: the school (or organisation) the
 * registration code belongs to, and its region.
 */
public class PhoneRegisterResponse extends BaseResponse {

    public String schoolId;
    public String schoolName;
    public String unitId;
    public String unitName;
    public String regionCode;
}
