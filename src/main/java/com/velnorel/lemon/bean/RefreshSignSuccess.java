package com.velnorel.lemon.bean;

/**
 * Posted on EventBus after a sign-in is saved, so the sign-in records reload.
 */
public class RefreshSignSuccess {
}
