package com.velnorel.lemon.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.galtalin.baselib.views.HeaderView;
import com.velnorel.lemon.R;
import com.velnorel.lemon.fragment.FileTypeFragment;

/**
 * Picks a phone file for a web page's file input (request 1034 of AppDetailActivity); the picked
 * file's Uri comes back under "arguments_one". One tab per document type; the tab's file list
 * (FileTypeFragment) goes into all_file_container. Leaving without a pick returns RESULT_CANCELED.
 */
public class AllFileActivity extends BaseActivity {
    private static final String[] FILE_TYPES = {"doc", "xls", "ppt", "pdf", "txt"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_file);
        setResult(RESULT_CANCELED);
        HeaderView headerView = findViewById(R.id.header_view);
        headerView.setText(R.id.header_title, R.string.p2_all_files)
                .setOnClickListener(R.id.header_left_btn, v -> finish());
        TabLayout tabs = findViewById(R.id.all_file_tabs);
        for (String type : FILE_TYPES) {
            tabs.addTab(tabs.newTab().setText(type.toUpperCase()).setTag(type), false);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.all_file_container, FileTypeFragment.newInstance((String) tab.getTag()))
                        .commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabs.getTabAt(0).select();
    }
}
