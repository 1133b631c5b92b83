package jiguang.chat.model;

/**
 * EventBus事件
 */
public class MessageEvents {

    /**
     * 刷新事务
     */
    public static class AffairFresh {
    }

    /**
     * 刷新事务页面 of one client message
     */
    public static class AffairPageFresh {
        public String clientMsgId;
    }

    /**
     * 刷新消息
     */
    public static class MsgFresh {
    }

    /**
     * 刷新通知
     */
    public static class NoticeFresh {
    }

    /**
     * 数量变化：type tells which count, num the new count
     */
    public static class CommonNum {
        public int type;
        public int num;
    }
}
