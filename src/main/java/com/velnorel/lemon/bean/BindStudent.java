package com.velnorel.lemon.bean;

/**
 * Sticky event: a student was bound to the current guardian, so the bound-students list reloads.
 */
public class BindStudent {
}
