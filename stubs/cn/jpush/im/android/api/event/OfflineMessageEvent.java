// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: messages that reached the user while logged out, handed over at login.
package cn.jpush.im.android.api.event;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.model.Message;

public class OfflineMessageEvent {
    private final List<Message> offlineMessages;

    public OfflineMessageEvent(List<Message> offlineMessages) {
        this.offlineMessages = new ArrayList<>(offlineMessages);
    }

    public List<Message> getOfflineMessageList() {
        return new ArrayList<>(offlineMessages);
    }
}
