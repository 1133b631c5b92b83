// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: whether a message was sent or received by the user whose conversation holds it.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
