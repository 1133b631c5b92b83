package jiguang.chat.model;

/**
 * Posted on the EventBus when an unread count changes: type says which (1: new friend requests)
 * and num the count.
 */
public class MsgNumEvent {
    private int type;
    private int num;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
