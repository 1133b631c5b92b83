package com.velnorel.lemon.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.galtalin.baselib.views.HeaderView;
import com.velnorel.lemon.R;
import com.velnorel.lemon.fragment.SignInStatisticFragment;
import com.velnorel.lemon.fragment.StaffSignInListFragment;

/**
 * 全员签到: the departments and their staff with sign-in counts (StaffSignInListFragment), from
 * which a person's month opens in the same container. Opened with "argument_one" true, it shows
 * the month of the user id under "argument_two" at once (SignInStatisticFragment).
 */
public class StaffSignInListActivity extends BaseActivity {

    @Override
    protected void setIsFullScreen() {
        // The title bar sits below the status bar.
        setNoFullScreen(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_sign_in_list);
        boolean oneUser = getIntent().getBooleanExtra("argument_one", false);
        ((HeaderView) findViewById(R.id.header_view)).setText(R.id.header_title, oneUser ? "签到统计" : "全员签到")
                .setOnClickListener(R.id.header_left_btn, v -> onBackPressed());
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        if (oneUser) {
            fragment = new SignInStatisticFragment();
            Bundle bundle = new Bundle();
            bundle.putString("argument_one", getIntent().getStringExtra("argument_two"));
            fragment.setArguments(bundle);
        } else {
            fragment = new StaffSignInListFragment();
        }
        getFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }
}
