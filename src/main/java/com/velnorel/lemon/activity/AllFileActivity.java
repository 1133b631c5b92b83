package com.velnorel.lemon.activity;

import android.os.Bundle;

import com.galtalin.baselib.views.HeaderView;
import com.velnorel.lemon.R;

/**
 * Picks a phone file for a web page's file input (request 1034 of AppDetailActivity); the picked
 * file's Uri comes back under "arguments_one". The file lists (FileTypeFragment) go into
 * all_file_container; leaving without a pick returns RESULT_CANCELED.
 */
public class AllFileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_file);
        setResult(RESULT_CANCELED);
        HeaderView headerView = findViewById(R.id.header_view);
        headerView.setText(R.id.header_title, R.string.p2_all_files)
                .setOnClickListener(R.id.header_left_btn, v -> finish());
    }
}
