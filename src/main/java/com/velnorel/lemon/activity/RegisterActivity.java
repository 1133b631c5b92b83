/*
 * Keeps the status bar visible, injects the layout, and on first creation puts the registration
 * fragment into the container. The container is then left to the fragment manager.
 */
package com.velnorel.lemon.activity;

import android.os.Bundle;

import com.velnorel.lemon.R;
import com.velnorel.lemon.fragment.NewRegisterFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 注册页：手机号注册（NewRegisterFragment），之后的身份信息页、选择角色页在同一容器中切换。
 * 由登录页（LoginFragment、LoginByPhoneFragment）打开，无参数。
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @Override
    protected void setIsFullScreen() {
        // The title bars sit below the status bar.
        setNoFullScreen(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // After recreation the fragment manager restores the fragment already in the container;
        // adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new NewRegisterFragment()).commit();
        }
    }
}
