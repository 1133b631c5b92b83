package jiguang.chat.entity;

/**
 * What an {@link Event} tells.
 */
public enum EventType {
    createConversation,
    createGroupConversation
}
