package com.velnorel.lemon.bean;

/**
 * EventBus event: the current user changed, so views showing the user's avatar and name reload
 * them.
 */
public class UpdateImageBean {
}
