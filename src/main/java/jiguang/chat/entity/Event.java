/*
 * Carries a conversation and what happened to it; Builder writes straight into one Event, so
 * fields not set stay null.
 */
package jiguang.chat.entity;

import cn.jpush.im.android.api.model.Conversation;

/**
 * Posted on EventBus when a conversation is created locally.
 */
public class Event {

    private EventType type;
    private Conversation conversation;

    public EventType getType() {
        return type;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public static class Builder {
        private final Event event = new Event();

        public Builder setType(EventType type) {
            event.type = type;
            return this;
        }

        public Builder setConversation(Conversation conversation) {
            event.conversation = conversation;
            return this;
        }

        /**
         * Returns the same instance each time, so setters called after build still change the
         * built event.
         */
        public Event build() {
            return event;
        }
    }
}
