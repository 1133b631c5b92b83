package com.velnorel.lemon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of phone/numLogin (SMS code check) and phone/getTypeListByMobile (roles of a mobile
 * number). code "0" is a new user, "1" a user with roles to choose from, "2" an account to sync
 * first; data lists the roles. It travels in Intents, so it is Serializable.
 */
public class CheckVertifyCodeResponse extends BaseResponse {

    public String code;
    public List<DataBean> data;

    /**
     * One role (identity) of the mobile number: type is the role key (Teacher, Guardian,
     * Executive...), typeName its label. isSelected is local list state.
     */
    public class DataBean implements Serializable {
        public String type;
        public String typeName;
        public String mobile;
        public boolean isSelected;
    }
}
