package jiguang.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A group admin's settings for one member of a group: shows the member it was given (extras
 * friend_id, group_id, targetId).
 */
public class SettingGroupMemberAcitivty extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView memberView = new TextView(this);
        memberView.setText(getIntent().getStringExtra("friend_id"));
        setContentView(memberView);
    }
}
