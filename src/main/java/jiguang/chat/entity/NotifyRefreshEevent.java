package jiguang.chat.entity;

/**
 * EventBus事件：通知刷新（the signed-in account or role changed）
 */
public class NotifyRefreshEevent {

    public boolean refresh;

    public NotifyRefreshEevent(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * 通知刷新列表
     */
    public static class refreshList {
        public boolean isLoadDataByNet;
    }
}
