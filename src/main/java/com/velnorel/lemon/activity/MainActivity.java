package com.velnorel.lemon.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.velnorel.lemon.R;
import com.velnorel.lemon.util.PermissionChecker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 主页：登录后进入的首页。
 * 页面容器 container 与底部栏 bottom_bar 留给各个标签页（事务、通讯录、应用、我的）。
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    private static final int STORAGE_PERMISSIONS_REQUEST = 11;

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The home screen that is open now, or null when there is none.
     */
    private static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * 申请存储读写权限，已全部授予时什么也不做
     */
    public void requestStoragePermissions() {
        if (new PermissionChecker(this).lacksPermissions(STORAGE_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, STORAGE_PERMISSIONS_REQUEST);
        }
    }

    @Override
    protected void setIsFullScreen() {
        // The pages sit below the status bar.
        setNoFullScreen(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
