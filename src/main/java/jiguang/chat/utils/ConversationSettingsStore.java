package jiguang.chat.utils;

import android.content.Context;

import com.velnorel.lemon.bean.UserInfoBean;

/**
 * 会话设置存储: gives the chat side the signed-in user.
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
}
