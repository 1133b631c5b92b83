package com.velnorel.lemon.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import jiguang.chat.adapter.ViewPagerAdapter;

/**
 * Pages of a ViewPager, one fragment each, in list order.
 */
public class MyPagerAdapter extends ViewPagerAdapter {

    /**
     * The titles of the affair tabs (the key channels' names), set when the channels are loaded.
     */
    public static String[] titles = {};

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
