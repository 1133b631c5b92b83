package com.velnorel.lemon.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velnorel.lemon.fragment.UserGroupListFragment;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.adapter.ViewPagerAdapter;

/**
 * The two tabs of MyGroupActivity: the groups I own (index 0) and the groups I joined (index 1).
 */
public class MyGroupsAdapter extends ViewPagerAdapter {

    public static final String[] titles = {"我创建的", "我加入的"};

    public MyGroupsAdapter(FragmentManager fm, List<UserGroupListFragment> fragments) {
        super(fm, new ArrayList<Fragment>(fragments));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
