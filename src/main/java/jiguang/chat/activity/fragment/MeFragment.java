/*
 * Shows the signed-in IM user's display name on the "me" page; when JMessageClient has no user
 * info yet, the name is left empty instead.
 */
package jiguang.chat.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import jiguang.chat.R;

/**
 * 我：my name (the IM nickname) under an avatar placeholder.
 */
public class MeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        UserInfo myInfo = JMessageClient.getMyInfo();
        ((TextView) view.findViewById(R.id.me_user_name)).setText(myInfo == null ? "" : myInfo.getDisplayName());
        return view;
    }
}
