/*
 * Shared base for the app's screens. It keeps a composite of Rx subscriptions that onDestroy
 * clears, and sets up a loading/retry view manager whose loading and retry views get a top bar
 * that closes the screen. It also shows or dismisses one reusable loading dialog, and onCreate
 * installs a soft-keyboard listener that forwards hide events to whichever
 * OnKeyBoardChangeListener was set. The login-state handler saves the IM user's name and avatar,
 * logs out of the IM client, then reacts to the reason with a dialog, a jump to the login screen
 * or a silent re-login. Subclasses must call initRetryManager before showLoading, showError or
 * showSuccess have any effect.
 */
package com.velnorel.lemon.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.UserInfo;

import com.velnorel.lemon.R;
import jiguang.chat.utils.ToastUtils;
import com.velnorel.lemon.util.KeyboardUtil;
import com.velnorel.lemon.util.ScreenUtils;
import com.galtalin.baselib.BaseFragmentActivity;
import com.galtalin.baselib.image.StatusBarHelper;
import com.galtalin.baselib.loadingretrymanager.LoadingRetryCallback;
import com.galtalin.baselib.loadingretrymanager.LoadingRetryManager;
import com.galtalin.baselib.views.LoadingDialog;

import java.io.File;
import java.util.List;

import jiguang.chat.entity.NotifyRefreshEevent;
import com.velnorel.lemon.bean.UserInfoBean;
import jiguang.chat.utils.AppConfig;
import jiguang.chat.utils.AvatarUtils;
import jiguang.chat.utils.ConversationLauncher;
import jiguang.chat.utils.ConversationSettingsStore;
import com.velnorel.lemon.util.ImAccountHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseActivity extends BaseFragmentActivity{

    private String TAG=getClass().getSimpleName();
    /**
     * Null until initRetryManager runs; the show methods below skip their work while it is null,
     * but subclasses that use it directly need it set first.
     */
    protected LoadingRetryManager mLoadingAndRetryManager;
    /**
     * One loading dialog reused while it is showing; showLoadingDialog replaces it with a new
     * instance whenever it is absent or hidden.
     */
    private LoadingDialog loadingDialog;
    /**
     * Collects the Rx subscriptions registered through addSubscription so onDestroy can drop them
     * all at once.
     */
    protected final CompositeSubscription subscriptions=new CompositeSubscription();
    private OnKeyBoardChangeListener onKeyBoradChange;
    private Dialog dialog;

    /**
     * Delivers an activity result to a fragment and, recursively, to every non-null child fragment
     * in its tree. The mask keeps the low 16 bits, which is the code the fragment itself issued:
     * for example 0x10005 becomes 5.
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment childFragment : childFragments) {
                if (childFragment != null) {
                    handleResult(childFragment, requestCode, resultCode, data);
                }
            }
        }
    }
    /**
     * Receives the keyboard height when the soft keyboard hides; it is set through
     * setOnKeyBoradChange and called from the listener installed in onCreate.
     */
    public interface OnKeyBoardChangeListener {
        void hide(int height);
    }
    protected void addSubscription(Subscription subscription){
        subscriptions.add(subscription);
    }//添加订阅
    protected void clearSubscriptions(){
        // clear() unsubscribes the current members but leaves the composite usable for later
        // additions.
        subscriptions.clear();
    }//取消订阅

    /**
     * Shows the top bar inside a loading or retry view and makes its left button finish the
     * screen. It also sets the bar's top margin to the status bar height so the bar sits below the
     * status bar.
     */
    private void initTopBar(View view) {
        View top_bar=view.findViewById(R.id.top_bar);
        view.findViewById(R.id.header_left_btn).
                setOnClickListener(v->this.finish());
        top_bar.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) top_bar.getLayoutParams();
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
        params.setMargins(0,statusBarHeight,0,0);
    }

    private void setLoadingEvent(View loading) {
        initTopBar(loading);
    }
    /**
     * Protected so subclasses can add to the retry view; its retry button calls retryLoad, which
     * does nothing unless a subclass overrides it.
     */
    protected void setRetryEvent(View retry){
        final View view= retry.findViewById(R.id.retry_network);
        initTopBar(retry);
        view.setOnClickListener(v->retryLoad());
    }

    protected void retryLoad() {
    }

    @Override
    public void dismissLoadingDialog() {
        // The dialog is dismissed only when it exists, has an owner activity and is showing;
        // otherwise the call does nothing.
        if(loadingDialog!=null&&loadingDialog.getOwnerActivity()!=null){
            if(loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    public OnKeyBoardChangeListener getOnKeyBoradChange() {
        return onKeyBoradChange;
    }

    /**
     * Any exception is swallowed, so calling this with no focused view (getCurrentFocus returning
     * null) simply leaves the keyboard as it is.
     */
    public void hideSoftKeyboard(final Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    public void initRetryManager() {
        // The callback lets the manager hand back its loading and retry views once they are
        // inflated, so the top bar and the retry button can be wired.
        mLoadingAndRetryManager = LoadingRetryManager.create(this, new LoadingRetryCallback() {
            @Override
            public void onRetryView(View retry) {
                setRetryEvent(retry);
            }

            @Override
            public void onLoadingView(View loading) {
                setLoadingEvent(loading);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only keyboard hiding is forwarded; keyboard showing is ignored.
        KeyboardUtil.setSoftKeyboardListener(this, new KeyboardUtil.OnSoftKeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {

            }

            @Override
            public void onKeyboardHide(int height) {
                if (onKeyBoradChange != null) {
                    onKeyBoradChange.hide(height);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and unsubscribes everything, so pending Rx callbacks no
        // longer reach this finished screen.
        clearSubscriptions();
    }
    /**
     * 登录状态变化
     */
    public void onEventMainThread(LoginStateChangeEvent event) {
        final LoginStateChangeEvent.Reason reason = event.getReason();
        UserInfo userInfo = event.getMyInfo();
        // When the event carries the current user, the name is saved first. The avatar path saved
        // is the local avatar file if it exists, otherwise a default path derived from the user
        // name. The IM client is then logged out; this happens for every reason, before the
        // switch.
        if (null != userInfo) {
            final String userName=userInfo.getUserName();
            String avatar=null;
            File avatarFile = userInfo.getAvatarFile();
            if (avatarFile != null && avatarFile.exists()) {
                avatar=avatarFile.getAbsolutePath();
            }else{
                avatar= AvatarUtils.getDefaultAvatarPath(userInfo.getUserName());
            }
            AppConfig.setUserName(userName);
            AppConfig.setAvatarPath(avatar);
            JMessageClient.logout();

        }
        switch (reason) {
            case user_logout:
                // The account was logged in on another device. Both dialog buttons open
                // LoginStateChangeActivity, with actionType 0 for cancel and 1 for commit, and any
                // click that reaches the listener finishes this screen.
                dialog=ConversationLauncher.createDialog(BaseActivity.this,"您的账号在其他设备上登录", v->{
                    int id=v.getId();
                    if(id  == R.id.jmui_cancel_btn){
                        Intent intent=new Intent();
                        intent.setClassName(BaseActivity.this, "com.velnorel.lemon.activity.LoginStateChangeActivity");
                        intent.putExtra("actionType",0);
                        startActivity(intent);
                    }else if(id == R.id.jmui_commit_btn){
                        Intent intent=new Intent();
                        intent.setClassName(BaseActivity.this,"com.velnorel.lemon.activity.LoginStateChangeActivity");
                        intent.putExtra("actionType",1);
                        startActivity(intent);
                    }
                    finish();
                });
                Window window=dialog.getWindow();
                ScreenUtils.init(this);
                // The dialog is 80% of the screen wide, e.g. 864 px on a 1080 px screen;
                // ScreenUtils is initialised with this activity just before the width is read.
                window.setLayout((int) (ScreenUtils.getScreenWidth()*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                // Touching outside does not close the dialog, so the user has to pick a button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            case user_password_change:
                startActivity(new Intent(this, PersonalLoginActivity.class));
                break;
            case user_login_status_unexpected:
                // Re-logs into IM with the stored account and posts a sticky refresh event, which
                // EventBus also delivers to subscribers that register later; with no stored user
                // nothing happens.
                UserInfoBean user = ConversationSettingsStore.getInstance(this).getUserInfo();
                if (user != null) {
                    ImAccountHelper.login(user.getImUserId(), user.getUserName(), null);
                    EventBus.getDefault().postSticky(new NotifyRefreshEevent(true));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setOnKeyBoradChange(OnKeyBoardChangeListener onKeyBoradChange) {
        this.onKeyBoradChange = onKeyBoradChange;
    }

    public void showError() {
        if (mLoadingAndRetryManager != null) {
            mLoadingAndRetryManager.showRetry();
        }
    }

    public void showLoading() {
        if (mLoadingAndRetryManager != null) {
            mLoadingAndRetryManager.showLoading();
        }
    }

    @Override
    public Dialog showLoadingDialog() {
        // A dialog that is already showing is returned as is, so repeated calls do not stack
        // dialogs.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                return loadingDialog;
        }
        loadingDialog = new LoadingDialog(activity, "", true);
        // The new dialog is shown only when it has an owner activity, and it can then be cancelled
        // by back or an outside touch. Otherwise it is swapped for a fresh instance that is
        // returned without being shown.
        if (loadingDialog.getOwnerActivity() != null) {
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.show();
        }else{
            loadingDialog = new LoadingDialog(activity, "", true);
        }
        return loadingDialog;
    }

    /**
     * Same flow as showLoadingDialog(), but isCanCancel sets both back-button and outside-touch
     * cancelling.
     */
    public Dialog showLoadingDialog(boolean isCanCancel) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                return loadingDialog;
        }
        loadingDialog = new LoadingDialog(activity, "", true);
        if (loadingDialog.getOwnerActivity() != null) {
            loadingDialog.setCancelable(isCanCancel);
            loadingDialog.setCanceledOnTouchOutside(isCanCancel);
            loadingDialog.show();
        } else {
            loadingDialog = new LoadingDialog(activity, "", true);
        }
        return loadingDialog;
    }

    public void showSuccess() {
        if (mLoadingAndRetryManager != null) {
            mLoadingAndRetryManager.showContent();
        }
    }

    public void showToast(String msg) {
        ToastUtils.showToast(activity,msg);
    }
}
