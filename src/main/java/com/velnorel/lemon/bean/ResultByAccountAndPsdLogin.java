package com.velnorel.lemon.bean;

import java.util.List;

/**
 * Reply of phone/phoneLogin (account and password). code "2" asks the user to sync the account
 * first; data holds one user per role of the account.
 */
public class ResultByAccountAndPsdLogin extends BaseResponse {

    public String code;
    public List<UserInfoBean> data;
}
