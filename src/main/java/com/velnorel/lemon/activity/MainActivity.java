package com.velnorel.lemon.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.galtalin.baselib.views.bottombar.BottomBarLayout;
import com.galtalin.baselib.views.bottombar.BottomTab;

import com.velnorel.lemon.R;
import com.velnorel.lemon.util.PermissionChecker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：登录后进入的首页。
 * 底部栏 bottom_bar 的每个标签在页面容器 container 中显示它的页面（事务、通讯录、应用、我的）。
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

    @ViewInject(R.id.bottom_bar)
    private BottomBarLayout bottomBar;

    private final List<BottomTab> tabs = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();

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
        bottomBar.setNormalTextColor(ContextCompat.getColor(this, R.color.tab_text_normal))
                .setSelectTextColor(ContextCompat.getColor(this, R.color.tab_text_selected));
        bottomBar.setOnItemClickListener(this::showPage);
        addTabs();
        bottomBar.setTabList(tabs, 0);
        if (!pages.isEmpty()) {
            showPage(0);
        }
    }

    /**
     * The home's tabs, in order.
     */
    private void addTabs() {
        addTab(getString(R.string.tab_contact), R.drawable.c1_tab_contact_normal, R.drawable.c1_tab_contact_selected, new com.velnorel.lemon.fragment.ContactFragment());
        addTab(getString(R.string.p1_tab_me), R.drawable.p1_tab_me_normal, R.drawable.p1_tab_me_selected, new com.velnorel.lemon.fragment.PersonalCenterFragment());
    }

    /**
     * Adds a tab and its page; called from addTabs() in tab order.
     */
    private void addTab(String title, int normalIcon, int selectIcon, Fragment page) {
        tabs.add(new BottomTab(title, normalIcon, selectIcon));
        pages.add(page);
    }

    /** Shows the page of the tab at that position in the container. */
    private void showPage(int position) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, pages.get(position)).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
