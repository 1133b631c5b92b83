/*
 * start packs the URLs and the starting index into an intent. onCreate reads them back and fills a
 * ViewPager whose adapter makes one ShowPictureFragment per URL, handing it the URL as "pic_url".
 * The pager then opens at the given index.
 */
package com.velnorel.lemon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.velnorel.lemon.R;
import com.velnorel.lemon.fragment.ShowPictureFragment;

import java.util.ArrayList;

/**
 * Full-screen pictures ("urls"), swiped one by one (a ShowPictureFragment each), opening at
 * "index". A tap closes it.
 */
public class ShowPictureActivity extends BaseActivity {

    /**
     * The index goes through unchecked; the pager handles out-of-range values.
     */
    public static void start(Activity activity, ArrayList<String> urls, int index) {
        Intent intent = new Intent(activity, ShowPictureActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        ViewPager pager = (ViewPager) findViewById(R.id.show_picture_pager);
        // FragmentStatePagerAdapter destroys pages once they are off screen and keeps only their
        // saved state, so a long URL list does not keep every page alive.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // A missing URL list gives zero pages, so getItem is never called with null urls.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // Each page gets only its own URL; position is always within 0..count-1.
                args.putString("pic_url", urls.get(position));
                ShowPictureFragment fragment = new ShowPictureFragment();
                fragment.setArguments(args);
                return fragment;
            }
        });
        // ViewPager clamps the item to the page range: for example, index 7 with 3 URLs opens page
        // 2, and a negative index opens page 0.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
