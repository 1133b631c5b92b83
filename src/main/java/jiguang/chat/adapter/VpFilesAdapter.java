/*
 * Pages the file fragments and titles each tab by its fragment's type: "QQ" gets the QQ title, and
 * any other type, null included, gets the WeChat title.
 */
package jiguang.chat.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.R;
import jiguang.chat.activity.fragment.FileFragment;

/**
 * The QQ and WeChat file tabs; each page's title names its app.
 */
public class VpFilesAdapter extends ViewPagerAdapter {

    private final List<FileFragment> fragments;
    private final Context context;

    public VpFilesAdapter(FragmentManager fm, List<FileFragment> fragments, Context context) {
        // The list is copied because a List<FileFragment> cannot be passed as a List<Fragment>;
        // the typed original is kept for getType.
        super(fm, new ArrayList<Fragment>(fragments));
        this.fragments = fragments;
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString("QQ".equals(fragments.get(position).getType()) ? R.string.file_tab_qq : R.string.file_tab_wechat);
    }
}
