/*
 * Hosts the login screen as two fragments, account login and phone login, switched by two radio
 * buttons. The account fragment is created in onCreate with fromType; the phone fragment is
 * created on the first phone selection, and both are tagged so they can be found after recreation.
 * While LoginFragment.loginFragment is set, two back presses within 2 seconds exit the app. A
 * sticky LocationEvent received through EventBus is passed on to the account fragment and removed
 * in onDestroy.
 */
package com.velnorel.lemon.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.LocationEvent;
import com.velnorel.lemon.fragment.LoginByPhoneFragment;
import com.velnorel.lemon.fragment.LoginFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.AppManager;
import com.galtalin.baselib.views.HeaderView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号登录页面
 * 1.使用自定义Fragment封装
 * 2.获取上个页面传递的参数 “fromType”
 */
@ContentView(R.layout.activity_personal)
public class PersonalLoginActivity  extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private String tag = getClass().getSimpleName();
    /**
     * Static, so the flag is shared by every instance; a timer resets it 2000 ms after the first
     * press.
     */
    private static Boolean backPressedOnce = false;

    @ViewInject(R.id.header_view)
    HeaderView headerView;

    @ViewInject(R.id.login_by_account)
    RadioButton accountRadio;

    @ViewInject(R.id.login_by_phone)
    RadioButton phoneRadio;

    /**
     * 用于判断双击
     */
    private long lastClickTime;
    private LoginFragment accountFragment;
    private LoginByPhoneFragment phoneFragment;

    /**
     * 判断是否快速点击
     * @return 距上次点击超过1秒时返回true
     */
    public boolean isFastClick() {
        //如果两次点击时间间隔大于1秒,则允许点击
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // lastClickTime starts at 0, so the first call returns true. With a last click at 1000 ms,
        // a call at 1800 ms returns false and does not update the time, while a call at 2100 ms
        // returns true and stores 2100.
        if (nowTime - lastClickTime > 1000L) {
            //重置上一次的时间
            lastClickTime = nowTime;
            return true;
        }
        return false;
    }

    /**
     * Read from the "fromType" extra with a default of 0; only 1 makes the header visible, and the
     * value is passed on to LoginFragment.newInstance.
     */
    private int fromType;

    @Override
    public void onBackPressed() {
        // A null static loginFragment makes back behave normally, without the double-press exit.
        if(LoginFragment.loginFragment == null){
            super.onBackPressed();
            return;
        }
        if (backPressedOnce) // 退出应用
        {
            AppManager.getInstance().exitApp((Context) activity);
        } else {
            backPressedOnce = true;
            showToast(getResources().getString(R.string.press_again_to_exit));

            //2秒内再按一次退出
            Timer timer = new Timer();
            // The reset runs on a Timer thread, not the main thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int checkedId = buttonView.getId();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Each checked change fires twice, once for the button being unchecked and once for the
        // one being checked; only the checked call builds a transaction. The first phone selection
        // adds the phone fragment under the "phone" tag, and later ones show it again.
        if(isChecked){
            if(checkedId == R.id.login_by_phone){
                if(phoneFragment == null){
                    phoneFragment = new LoginByPhoneFragment();
                    transaction.hide(accountFragment);
                    transaction.add(R.id.activity_personal_contains,phoneFragment,"phone");
                }else{
                    transaction.hide(accountFragment);
                    transaction.show(phoneFragment);
                }
            }else{
                if(phoneFragment!= null){
                    transaction.hide(phoneFragment);
                }
                transaction.show(accountFragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void setIsFullScreen() {
        setNoFullScreen(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        fromType = intent.getIntExtra("fromType", 0);
        headerView.setVisibility(fromType == 1 ? View.VISIBLE : View.INVISIBLE);
        headerView.setText(R.id.header_title, R.string.add_other_account)
                .setOnClickListener(R.id.header_left_btn, v -> finish());

        // The account button is checked before the listeners are attached, so this initial check
        // starts no transaction.
        accountRadio.setChecked(true);

        // After recreation, the fragments are found again by tag, and a new account fragment is
        // added only if none was found.
        if(savedInstanceState != null){
            accountFragment = (LoginFragment) getFragmentManager().findFragmentByTag("account");
            phoneFragment = (LoginByPhoneFragment) getFragmentManager().findFragmentByTag("phone");
        }
        if(accountFragment == null){
            accountFragment = LoginFragment.newInstance(fromType);
            getFragmentManager().beginTransaction().add(R.id.activity_personal_contains,accountFragment,"account").commit();
        }

        accountRadio.setOnCheckedChangeListener(this);
        phoneRadio.setOnCheckedChangeListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart with sticky delivery means a LocationEvent posted earlier is
        // delivered as soon as registration happens.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the sticky event keeps a stale location from reaching a later subscriber.
        LocationEvent locationEvent = EventBus.getDefault().getStickyEvent(LocationEvent.class);
        if(locationEvent != null){
            EventBus.getDefault().removeStickyEvent(locationEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public  void onEvent(LocationEvent event){
        // The event is delivered on the main thread and is ignored while the account fragment is
        // still null.
        if(accountFragment != null){
            accountFragment.setLocationInfo(event.info);
        }
    }


}
