package com.velnorel.lemon.activity;

/**
 * Event: a member was removed from the group (GroupMemberActivity).
 */
public class RemoveMemberEvent {
}
