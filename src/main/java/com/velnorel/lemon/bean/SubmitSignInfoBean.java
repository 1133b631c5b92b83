package com.velnorel.lemon.bean;

/**
 * Reply to a sign-in photo upload (phone/ckcheckinres/uploadCheckInImage): result 1 and the
 * photo's id on success.
 */
public class SubmitSignInfoBean {
    private int result;
    private String checkInImgId;

    public int getResult() {
        return result;
    }

    public String getCheckInImgId() {
        return checkInImgId;
    }
}
