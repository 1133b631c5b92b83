package com.velnorel.lemon.util;

import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * Logs the current user into the IM service with the user's IM account (areaCode + "_" + userId,
 * see UserInfoBean.getImUserId).
 */
public class ImAccountHelper {

    private static final String TAG = "ImAccountHelper";

    /**
     * @param imUserId IM account name
     * @param userName the user's name, for the log
     * @param listener told on success; may be null
     */
    public static void login(final String imUserId, final String userName, final ImListener listener) {
        JMessageClient.login(imUserId, CommonUtils.md5(imUserId), new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    Log.d(TAG, "IM login " + imUserId + " (" + userName + ")");
                    if (listener != null) {
                        listener.onSuccess(JMessageClient.getMyInfo());
                    }
                } else {
                    Log.w(TAG, "IM login " + imUserId + " failed: " + responseCode + " " + responseMessage);
                }
            }
        });
    }

    public interface ImListener {
        void onSuccess(UserInfo userInfo);
    }
}
