/*
 * Shows who has and has not confirmed one notice as two swipeable tabs. onCreate reads the notice
 * id, the two counts and the work-group flag from the launching Intent, builds one
 * StateFeedbackFragment per tab, and hands them to a FragmentPagerAdapter. The pager is tied to
 * the TabLayout, so the tab labels come from getPageTitle.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velnorel.lemon.R;
import com.velnorel.lemon.fragment.StateFeedbackFragment;
import com.galtalin.baselib.views.HeaderView;

/**
 * 通知确认情况: two tabs, the members who have confirmed a notice and those who have not.
 * Extras: "arguments_one" the notice id, "arguments_two" String[]{confirmed count, unconfirmed
 * count}, "arguments_three" true for a work-group notice.
 */
public class StateFeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_feedback);
        Intent intent = getIntent();
        String noticeId = intent.getStringExtra("arguments_one");
        // Must hold at least two entries: index 0 feeds the confirmed tab label and index 1 the
        // unconfirmed one, e.g. {"5","2"} gives 已确认(5) and 未确认(2).
        String[] counts = intent.getStringArrayExtra("arguments_two");
        boolean isWorkGroup = intent.getBooleanExtra("arguments_three", false);
        ((HeaderView) findViewById(R.id.header_view)).setText(R.id.header_title, "确认情况")
                .setOnClickListener(R.id.header_left_btn, v -> finish());
        final String[] titles = {"已确认(" + counts[0] + ")", "未确认(" + counts[1] + ")"};
        // Tab order matches titles: position 0 asks for state 1 (confirmed) and position 1 for
        // state 0 (unconfirmed).
        final Fragment[] fragments = {StateFeedbackFragment.newInstance(noticeId, 1, isWorkGroup),
                StateFeedbackFragment.newInstance(noticeId, 0, isWorkGroup)};
        ViewPager pager = (ViewPager) findViewById(R.id.vp_feedback);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_feedback)).setupWithViewPager(pager);
    }
}
