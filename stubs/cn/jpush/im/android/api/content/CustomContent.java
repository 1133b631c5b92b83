// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: a message content of key/value pairs chosen by the app.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public class CustomContent extends MessageContent {
    private final Map<String, String> stringValues = new HashMap<>();

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }

    public void setStringValue(String key, String value) {
        stringValues.put(key, value);
    }

    public String getStringValue(String key) {
        return stringValues.get(key);
    }

    public Map<String, String> getAllStringValues() {
        return new HashMap<>(stringValues);
    }
}
