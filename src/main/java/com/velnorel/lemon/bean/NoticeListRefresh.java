package com.velnorel.lemon.bean;

/**
 * Sticky event: a notice was published, so the notice board reloads its first page.
 */
public class NoticeListRefresh {
}
