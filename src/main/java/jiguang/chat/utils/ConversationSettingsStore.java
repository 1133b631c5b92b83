package jiguang.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velnorel.lemon.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话设置存储: gives the chat side the signed-in user, and keeps which conversations are pinned
 * and which are set to do-not-disturb (maps from conversation id + target id to the flag).
 */
public class ConversationSettingsStore {

    private final Context context;

    private ConversationSettingsStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConversationSettingsStore getInstance(Context context) {
        return new ConversationSettingsStore(context);
    }

    /**
     * The signed-in user as the login stored it, or null when nobody has signed in.
     */
    public UserInfoBean getUserInfo() {
        return UserInfoBean.getInstance(context);
    }

    public Map<String, Boolean> getTopMsgMap() {
        return readMap("top_msg_map");
    }

    public Map<String, Boolean> getNoDisturbMap() {
        return readMap("no_disturb_map");
    }

    /**
     * Stores the whole map; key is the entry that was changed.
     */
    public void saveTopMsgMap(String key, Map<String, Boolean> map) {
        prefs().edit().putString("top_msg_map", JSON.toJSONString(map)).apply();
    }

    public void saveNoDisturbMap(String key, Map<String, Boolean> map) {
        prefs().edit().putString("no_disturb_map", JSON.toJSONString(map)).apply();
    }

    /**
     * The ids of the conversations the user has hidden from the normal list, empty when none.
     */
    public List<String> getHiddenConversationIds(String userId) {
        List<String> ids = JSON.parseArray(prefs().getString("hidden_conversations_" + userId, "[]"), String.class);
        return ids == null ? new ArrayList<String>() : ids;
    }

    /**
     * A new mutable copy of the stored map, empty when none was stored.
     */
    private Map<String, Boolean> readMap(String name) {
        Map<String, Boolean> map = JSON.parseObject(prefs().getString(name, "{}"),
                new TypeReference<HashMap<String, Boolean>>() {
                });
        return map == null ? new HashMap<String, Boolean>() : map;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("conversation_settings", Context.MODE_PRIVATE);
    }
}
