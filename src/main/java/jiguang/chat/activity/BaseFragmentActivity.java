/*
 * Base activity whose onCreate runs a fixed order: preInit, then an optional setContentView from
 * getLayoutId, registration with AppManager, initView, status bar styling, and finally ButterKnife
 * binding. Subclasses change behaviour by overriding these hooks and by calling the two setters
 * inside preInit, because the flags are read right after it.
 */
package jiguang.chat.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galtalin.baselib.AppManager;

/**
 * <p>Description：Activity基类</p>
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Activity实例
     */
    public Activity activity;
    /**
     * 是否覆盖状态栏（适用于4.4以上版本才生效）
     */
    private boolean statusBarTintEnabled = true;
    /**
     * 是否需要使用setContentView初始化视图（默认不需要）
     */
    private boolean layoutEnabled = false;

    /**
     * 注册视图框架ButterKnife
     */
    protected Unbinder binder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so a subclass can call setLayoutEnabled or setStatusBarTintEnabled before
        // either flag is read.
        preInit();
        // 设置是否需要使用setContentView(getLayoutId())初始化视图
        if (layoutEnabled) {
            // With layoutEnabled false, the subclass must set its own content in preInit or
            // initView, before the bind at the end.
            setContentView(getLayoutId());
        }
        activity = this;
        AppManager.getInstance().addActivity(activity);
        // 视图初始化
        initView();

        // 状态栏样式
        applyStatusBarStyle(activity);
        // 注册视图框架ButterKnife
        binder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 视图框架解绑，释放内存
        binder.unbind();
    }

    /**
     * 获取视图Id
     */
    protected @LayoutRes
    int getLayoutId() {
        // Used only when layoutEnabled is true, so a subclass that enables it must override this.
        return 0;
    }

    /**
     * Activity的预加载（onCreate方法初始化之前）
     */
    protected void preInit() {
    }

    protected void initView() {
    }

    /**
     * 设置是否需要状态栏样式（适用于4.4以上版本才生效）
     */
    public void setStatusBarTintEnabled(boolean statusBarTintEnabled) {
        this.statusBarTintEnabled = statusBarTintEnabled;
    }

    /**
     * 设置是否需要使用setContentView(getLayoutId())初始化视图
     */
    public void setLayoutEnabled(boolean layoutEnabled) {
        this.layoutEnabled = layoutEnabled;
    }

    /**
     * 状态栏样式(4.4或者之上版本生效)
     */
    private void applyStatusBarStyle(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop the content draws under a transparent status bar; on KitKat only the
        // translucent flag is set; on older versions nothing changes.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (statusBarTintEnabled) {
                window.getDecorView().setSystemUiVisibility
                        (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusBarTintEnabled) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }
}
