package com.velnorel.lemon.bean;

/**
 * A work group made (phone/imworkgroup/manuallybuildgroup): its JMessage group id and its server id.
 */
public class CreateWorkGroupResponse extends BaseResponse {
    public long jggroupid;
    public String workgroupid;
}
