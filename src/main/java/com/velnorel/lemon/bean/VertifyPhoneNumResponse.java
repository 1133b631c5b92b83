package com.velnorel.lemon.bean;

/**
 * Reply of phone/mobileCheck (send an SMS verification code): only sign and msg.
 */
public class VertifyPhoneNumResponse extends BaseResponse {
}
