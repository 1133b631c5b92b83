/*
 * Supplies one BrowseFragment page per photo from the list it was given, which it keeps by
 * reference. As a FragmentStatePagerAdapter, it lets pages far from the current one be destroyed,
 * keeping only their saved state.
 */
package com.velnorel.lemon.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velnorel.lemon.fragment.BrowseFragment;

import java.util.List;

/**
 * One page per photo of the full-screen browser, in list order.
 */
public class PicsBrowseFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<BrowseFragment> fragments;

    public PicsBrowseFragmentAdapter(FragmentManager fm, List<BrowseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
