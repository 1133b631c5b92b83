/*
 * Carries a single public int position as an event payload.
 */
package com.velnorel.lemon.bean;

public class RemoveEvent {
    public int position;
}
