package com.velnorel.lemon.callback;

import com.velnorel.lemon.bean.FriendsListBean;

/**
 * Told when a contact row's checkbox is checked or unchecked.
 */
public interface CheckCallBack {
    void onItemChecked(FriendsListBean.FriendsBean friend, boolean checked);
}
