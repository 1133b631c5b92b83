package com.velnorel.lemon.bean;

/**
 * Reply of phone/creatPersonQRCode: the path of the user's QR card image.
 */
public class QRCodecardBean extends BasicInfoBean {
    private String personQRCode;

    public String getPersonQRCode() {
        return personQRCode;
    }

    public void setPersonQRCode(String personQRCode) {
        this.personQRCode = personQRCode;
    }
}
