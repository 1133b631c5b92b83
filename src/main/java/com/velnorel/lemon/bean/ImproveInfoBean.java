package com.velnorel.lemon.bean;

/**
 * Profile-completion info of a teacher; nothing is read from it yet.
 */
public class ImproveInfoBean {
}
