package jiguang.chat.entity;

import com.velnorel.lemon.bean.BaseResponse;

/**
 * Reply of phone/activeRegisterOtherAccount: sign and msg only.
 */
public class ActiveUnregisterUserResponse extends BaseResponse {
}
