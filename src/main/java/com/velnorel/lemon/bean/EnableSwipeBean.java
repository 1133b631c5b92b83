package com.velnorel.lemon.bean;

/**
 * A list item that tells whether its row may be swiped open.
 */
public interface EnableSwipeBean {
    boolean isEnableSwipe();
}
