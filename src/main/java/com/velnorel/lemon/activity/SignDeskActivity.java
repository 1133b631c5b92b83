package com.velnorel.lemon.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtalin.baselib.views.HeaderView;
import com.velnorel.lemon.R;
import com.velnorel.lemon.fragment.SignInFragment;
import com.velnorel.lemon.fragment.SignInStatisticFragment;

/**
 * 签到台: opened from the "签到" tile of the applications tab. Its two tabs are signing in
 * (SignInFragment) and my month of sign-ins (SignInStatisticFragment, made on first use).
 */
public class SignDeskActivity extends BaseActivity {
    private TextView tabSignIn;
    private TextView tabStatistic;

    @Override
    protected void setIsFullScreen() {
        // The title bar sits below the status bar.
        setNoFullScreen(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_desk);
        ((HeaderView) findViewById(R.id.header_view)).setText(R.id.header_title, "签到")
                .setOnClickListener(R.id.header_left_btn, v -> finish());
        tabSignIn = (TextView) findViewById(R.id.tab_sign_in);
        tabStatistic = (TextView) findViewById(R.id.tab_statistic);
        tabSignIn.setOnClickListener(v -> showTab("sign_in"));
        tabStatistic.setOnClickListener(v -> showTab("statistic"));
        showTab(savedInstanceState == null ? "sign_in" : savedInstanceState.getString("tab", "sign_in"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", tabStatistic.isSelected() ? "statistic" : "sign_in");
    }

    /**
     * Shows the tab's page (adding it the first time) and hides the other.
     */
    private void showTab(String tag) {
        boolean statistic = "statistic".equals(tag);
        tabSignIn.setSelected(!statistic);
        tabStatistic.setSelected(statistic);
        Fragment shown = getFragmentManager().findFragmentByTag(tag);
        Fragment hidden = getFragmentManager().findFragmentByTag(statistic ? "sign_in" : "statistic");
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (shown == null) {
            shown = statistic ? new SignInStatisticFragment() : new SignInFragment();
            transaction.add(R.id.container, shown, tag);
        } else {
            transaction.show(shown);
        }
        if (hidden != null) {
            transaction.hide(hidden);
        }
        transaction.commit();
    }
}
