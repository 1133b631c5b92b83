// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: the content a message carries, with extra values the app attaches.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
    /** Set while the message is made, read after: one thread at a time. */
    private final Map<String, String> stringExtras = new HashMap<>();
    private final Map<String, Number> numberExtras = new HashMap<>();

    public abstract ContentType getContentType();

    public void setStringExtra(String key, String value) { stringExtras.put(key, value); }

    /** The string extra under the key, or null. */
    public String getStringExtra(String key) { return stringExtras.get(key); }

    public void setNumberExtra(String key, Number value) { numberExtras.put(key, value); }

    /** The number extra under the key, or null. */
    public Number getNumberExtra(String key) { return numberExtras.get(key); }
}
