package com.velnorel.lemon.bean;

/**
 * Sign/msg reply; phone/doFriendApply answers in this form.
 */
public class CreateGroupBean extends BasicInfoBean {
}
