package com.velnorel.lemon.bean;

/**
 * Sticky event: the notice in data.data.get(0) changed; position is its index in the notice list.
 */
public class RefreshNoticeItem {
    public GroupNoticeBean data;
    public int position;
}
