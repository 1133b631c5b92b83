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
import com.velnorel.lemon.util.SpHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.model.MsgNumEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页：登录后进入的首页。
 * 底部栏 bottom_bar 的每个标签在页面容器 container 中显示它的页面（事务、应用、通讯录、我的）。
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
        EventBus.getDefault().register(this);
    }

    /**
     * An unread count changed: the new friend requests show on the contacts tab (the count sent, or
     * the one a push stored), the other unread messages on the affairs tab. Ordered, so a push's
     * count is read after the receiver has stored it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onEvent(MsgNumEvent event) {
        if (event.getType() == 1) {
            int num = event.getNum() > 0 ? event.getNum() : SpHelper.getInstance().getPutNotAddedNum();
            bottomBar.setNewCount(tabIndex(R.string.tab_contact), num);
        } else {
            bottomBar.setNewCount(tabIndex(R.string.tab_affair), SpHelper.getInstance().getSingleChatUnreadCount());
        }
    }

    private int tabIndex(int titleId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getTitle().equals(getString(titleId))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The home's tabs, in order.
     */
    private void addTabs() {
        addTab(getString(R.string.tab_affair), R.drawable.a1_tab_affair_normal, R.drawable.a1_tab_affair_selected, new com.velnorel.lemon.fragment.NewAffairFragment());
        addTab(getString(R.string.tab_application), R.drawable.a2_tab_app_normal, R.drawable.a2_tab_app_selected, new com.velnorel.lemon.fragment.ApplicationFragment());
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
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
    }
}
