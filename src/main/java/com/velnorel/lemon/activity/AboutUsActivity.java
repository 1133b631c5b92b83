package com.velnorel.lemon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galtalin.baselib.views.HeaderView;
import com.velnorel.lemon.R;
import com.velnorel.lemon.helper.AppVersionUtils;

/**
 * 关于我们: the app's name and installed version, and the way to the help centre. The
 * "HelpCenterBean" extra, when given, is handed on to HelpCenterActivity.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        HeaderView headerView = findViewById(R.id.header_view);
        headerView.setText(R.id.header_title, R.string.p2_about_us)
                .setOnClickListener(R.id.header_left_btn, v -> finish());
        TextView version = findViewById(R.id.about_version);
        version.setText(getString(R.string.p2_version, AppVersionUtils.getVersionName(this)));
        findViewById(R.id.about_help_center).setOnClickListener(v -> {
            Intent intent = new Intent(this, HelpCenterActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
        });
    }
}
